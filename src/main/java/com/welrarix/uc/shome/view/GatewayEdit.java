/*
 * Activity for setting up a gateway. Tapping the name opens an edit dialog that renames the label.
 * The add button opens a confirm dialog whose positive button opens GatewayBinding with the
 * current gateway name. Each tap builds a new dialog and stores it in a field, so the inner
 * listener classes can read from and dismiss it.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;

public class GatewayEdit extends BaseActivity {

	private Context context = this;
	private TextView txtName;
	private Button btnAdd;
	/**
	 * These fields are overwritten on each tap, and the listeners act on whichever dialog was
	 * created last.
	 */
	private DialogShow dlgName, dlgAdd;

	/*
	 * Name:initView Func：初始化底部布局内容
	 */
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_edit);
		txtName = (TextView) findViewById(R.id.shome_gateway_edit_name);
		btnAdd = (Button) findViewById(R.id.shome_gateway_edit_add_btn);

		/* 网关名 */
		txtName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				dlgName.setScreenWidth(width);
				dlgName.setTitle(R.string.shome_dialog_input_gateway);
				dlgName.setMode(DialogShow.TAG_MULTI_MODE);
				// Edit mode gives a text field, which listenerPositiveName reads back through
				// getName.
				dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
				listenerPositiveName lsnlPosName = new listenerPositiveName();
				listenerNegativeName lsnlNagName = new listenerNegativeName();
				dlgName.setPositive(R.string.shome_dialog_send, lsnlPosName);
				dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);
				dlgName.show();
			}
		});

		/* 添加节点 */
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				dlgAdd.setScreenWidth(width);
				dlgAdd.setTitle(R.string.shome_gateway_edit_add);
				dlgAdd.setMode(DialogShow.TAG_MULTI_MODE);
				// Text mode shows a fixed message, yet listenerPositiveAdd still forwards whatever
				// getName returns.
				dlgAdd.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgAdd.setMessage(R.string.shome_gateway_edit_dialog);
				listenerPositiveAdd lsnlPosAdd = new listenerPositiveAdd();
				listenerNegativeAdd lsnlNagAdd = new listenerNegativeAdd();
				dlgAdd.setPositive(R.string.shome_dialog_send, lsnlPosAdd);
				dlgAdd.setNegative(R.string.shome_dialog_cancel, lsnlNagAdd);
				dlgAdd.show();
			}
		});

		mModule.addActivity(this);
	}

	/*
	 * Name:initActionbar Func：初始化头布局内容
	 */
	protected void initActionbar() {
		super.initActionbar();
		View[] topBarViews = { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) };
		int[] visibilities = { View.VISIBLE, View.INVISIBLE, View.VISIBLE };
		TopBarUtil.createTopBar(context, topBarViews, visibilities, "网关配置");
	}

	/* 添加节点 */
	class listenerNegativeAdd implements android.view.View.OnClickListener {
		public void onClick(View v) {
			dlgAdd.dismiss();
		}
	}

	class listenerPositiveAdd implements android.view.View.OnClickListener {
		public void onClick(View v) {
			Bundle b = new Bundle();
			// GatewayBinding reads only "gatewayName" from its extras, so the renamed label
			// carries over to the next screen. The "sensorName" extra is not read by
			// GatewayBinding.initData.
			b.putString("gatewayName", txtName.getText().toString());
			b.putString("sensorName", dlgAdd.getName());
			// This activity is not finished, so going back from GatewayBinding returns here.
			openActivity(GatewayBinding.class, b);
			dlgAdd.dismiss();
		}
	}

	/* 网关名 */
	class listenerNegativeName implements android.view.View.OnClickListener {
		public void onClick(View v) {
			dlgName.dismiss();
		}
	}

	class listenerPositiveName implements android.view.View.OnClickListener {
		public void onClick(View v) {
			String mName = dlgName.getName().toString();
			// Only the label changes, and that text is what the add flow then forwards.
			txtName.setText(mName);
			dlgName.dismiss();
		}
	}

}
