/*
 * Activity that lists the sensors bound to a gateway and lets the user rename the gateway, add a
 * sensor entry and toggle an edit mode. The list starts from four fixed entries built by getData.
 * The same listSensor is read by the adapter, the item click handler and the add dialog, so an
 * added entry appears after notifyDataSetChanged. Tapping a temperature or door/window entry opens
 * its detail screen. The edit button swaps in a new adapter over the same list with a different
 * mode. Renaming and adding go through DialogShow instances whose buttons are handled by inner
 * listener classes.
 */
package com.welrarix.uc.shome.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.view.adapter.GatewayBindingAdapter;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GatewayBinding extends BaseActivity implements View.OnClickListener {

	private Context context = this;
	private ListView lvwBind;
	private TextView txtName;
	private Button btnAdd, btnEdit;
	/**
	 * Kept in fields because the inner listener classes read from and dismiss these dialogs.
	 */
	private DialogShow dlgName, dlgAdd;

	/**
	 * Each entry is a map with string values under "name" and "num".
	 */
	private List<Map<String, String>> listSensor;
	private GatewayBindingAdapter gatewayAdapter;
	private String gatewayName = "";

	/**
	 * True while the adapter is in INVISIBLE_MODE. The edit button flips it each time the adapter
	 * is swapped.
	 */
	private boolean normalMode = true;

	/*
	 * Name:initView Func：初始化底部布局内容
	 */
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_binding);
		lvwBind = (ListView) findViewById(R.id.shome_gateway_binding_list);
		// getData also assigns listSensor, so this call must run before the item click handler or
		// the add listener touch the list.
		gatewayAdapter = new GatewayBindingAdapter(context, getData(), GatewayBindingAdapter.INVISIBLE_MODE);
		lvwBind.setAdapter(gatewayAdapter);
		txtName = (TextView) findViewById(R.id.shome_gateway_binding_name);
		btnAdd = (Button) findViewById(R.id.shome_gateway_binding_add_btn);
		btnEdit = (Button) findViewById(R.id.shome_gateway_binding_edit_btn);
		txtName.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		btnEdit.setOnClickListener(this);

		lvwBind.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The click position indexes listSensor directly, which holds because every
				// adapter is built over that same list.
				String sensorName = listSensor.get(arg2).get("name");
				Bundle b = new Bundle();
				// The key "sensorName" carries the gateway name shown in txtName, not the name of
				// the tapped entry.
				b.putString("sensorName", txtName.getText().toString());
				// Only exact name matches open a screen. The humidity entry and added entries open
				// nothing.
				if(sensorName.equals("温度传感器"))
				{
					openActivity(TemperatureSensorDetail.class, b);
				}
				else if(sensorName.equals("门窗传感器"))
				{
					openActivity(DoorSensorDetail.class, b);
				}
			}

		});
		mModule.addActivity(this);
	}

	/* 接收数据 */
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// Without extras the name stays the empty string and txtName keeps its layout text.
		if (b != null) {
			gatewayName = b.getString("gatewayName");
			txtName.setText(gatewayName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 网关名 */
		case R.id.shome_gateway_binding_name:
			dlgName = new DialogShow(context, R.style.SHome_DialogTheme);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			dlgName.setScreenWidth(width);
			dlgName.setTitle(R.string.shome_dialog_input_gateway);
			dlgName.setMode(DialogShow.TAG_MULTI_MODE);
			// Edit mode gives the dialog a text field, which listenerPositiveName reads back
			// through getName.
			dlgName.setContentMode(DialogShow.TXT_EDIT_MODE);
			listenerPositiveName lsnlPosName = new listenerPositiveName();
			listenerNegativeName lsnlNagName = new listenerNegativeName();
			dlgName.setPositive(R.string.shome_dialog_send, lsnlPosName);
			dlgName.setNegative(R.string.shome_dialog_cancel, lsnlNagName);
			dlgName.show();
			break;
		/* 添加节点 */
		case R.id.shome_gateway_binding_add_btn:
			dlgAdd = new DialogShow(context, R.style.SHome_DialogTheme);
			DisplayMetrics metrics2 = getResources().getDisplayMetrics();
			int width2 = metrics2.widthPixels;
			dlgAdd.setScreenWidth(width2);
			dlgAdd.setTitle(R.string.shome_gateway_edit_add);
			dlgAdd.setMode(DialogShow.TAG_MULTI_MODE);
			dlgAdd.setContentMode(DialogShow.TXT_TEXT_MODE);
			dlgAdd.setMessage(R.string.shome_gateway_edit_dialog);
			listenerPositiveAdd lsnlPosAdd = new listenerPositiveAdd();
			listenerNegativeAdd lsnlNagAdd = new listenerNegativeAdd();
			dlgAdd.setPositive(R.string.shome_dialog_send, lsnlPosAdd);
			dlgAdd.setNegative(R.string.shome_dialog_cancel, lsnlNagAdd);
			dlgAdd.show();
			break;

		/* 点击编辑 */
		case R.id.shome_gateway_binding_edit_btn:
			/* 编辑删除 */
			if (normalMode) {
				// Entering edit mode relabels the button and installs a VISIBLE_MODE adapter.
				// Reassigning gatewayAdapter keeps notifyDataSetChanged in listenerPositiveAdd
				// aimed at the adapter currently shown.
				btnEdit.setText(R.string.shome_gateway_binding_finish);
				lvwBind.setAdapter(gatewayAdapter = new GatewayBindingAdapter(context,
						listSensor, GatewayBindingAdapter.VISIBLE_MODE));
				normalMode = false;
			} else {
				btnEdit.setText(R.string.shome_gateway_binding_edit);
				lvwBind.setAdapter(gatewayAdapter = new GatewayBindingAdapter(context,
						listSensor, GatewayBindingAdapter.INVISIBLE_MODE));
				normalMode = true;
			}
			break;
		}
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

	/**
	 * Builds a new list each call and stores it in listSensor. The last two entries share the
	 * door/window name and differ only in num, 20 and 80.
	 */
	private List<Map<String, String>> getData() {
		listSensor = new ArrayList<Map<String, String>>();
		Map<String, String> temperature = new HashMap<String, String>();
		temperature.put("name", "温度传感器");
		temperature.put("num", "60");
		listSensor.add(temperature);

		Map<String, String> humidity = new HashMap<String, String>();
		humidity.put("name", "湿度传感器");
		humidity.put("num", "50");
		listSensor.add(humidity);

		Map<String, String> door = new HashMap<String, String>();
		door.put("name", "门窗传感器");
		door.put("num", "20");
		listSensor.add(door);

		Map<String, String> ext = new HashMap<String, String>();
		ext.put("name", "门窗传感器");
		ext.put("num", "80");
		listSensor.add(ext);

		return listSensor;
	}

	/* 添加节点 */
	class listenerNegativeAdd implements android.view.View.OnClickListener {
		public void onClick(View v) {
			dlgAdd.dismiss();
		}
	}

	class listenerPositiveAdd implements android.view.View.OnClickListener {
		public void onClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", dlgAdd.getName());
			// New entries take the name from the add dialog and always start with num "0".
			map.put("num", "0");
			listSensor.add(map);
			// The list is changed in place, so the adapter must be notified for the ListView to
			// redraw.
			gatewayAdapter.notifyDataSetChanged();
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
			// Renaming only changes the label shown here.
			String mName = dlgName.getName().toString();
			txtName.setText(mName);
			dlgName.dismiss();
		}
	}

}
