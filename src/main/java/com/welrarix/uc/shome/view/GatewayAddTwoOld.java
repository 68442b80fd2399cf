/*
 * Activity where the user enters a password for an already registered gateway and sends a share
 * request for it. initData reads the place, serial number and account from the intent extras and
 * builds the prompt text. The send button hashes the typed password with MD5 and calls
 * SHomeApi.shareGateway, passing this activity as the listener. The reply comes back to onSuccess
 * or onError under method code 35. Each of these first posts message 35 so mHandler closes the
 * progress dialog. onSuccess then shows a success dialog that leads to GatewayActivity, or an
 * error dialog that offers a retry or a return to GatewayScanCapture.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.boco.json.StatusInfo;
import com.welrarix.uc.shome.utils.MD5;

public class GatewayAddTwoOld extends BaseActivity implements ApiRequestListener {

	private Context context = this;
	private TextView txtContent, txtPlaceName;
	private Button btnSend;
	private EditText edtPassWord;
	private ProgressShow progressDialog;
	private String gatewayId, account;// 用户账号
	private String serialno;// 设备序列号
	private String maccount;
	/**
	 * Holds the raw password text between reading the field and hashing it, and then holds the MD5
	 * digest that shareGateway sends.
	 */
	private String mainpassword = "";

	private String currentPlaceId, currentPlaceName;

	private DialogShow dlgSuccess, dlgError;

	/*
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 35 is handled. It closes the progress dialog that shareGateway opened,
			// and both onSuccess and onError post it, so the dialog closes whichever way the
			// request ends.
			switch (msg.what) {
			case 35:
				progressDismiss(progressDialog);
				break;
			}
		}
	};

	/**
	 * Cancel button of the error dialog: returns to GatewayScanCapture with the same place id and
	 * name, and finishes so this screen is not left on the back stack.
	 */
	class listenerNegative implements View.OnClickListener {
		public void onClick(View v) {
			dlgError.dismiss();
			Bundle b = new Bundle();
			b.putString("id", currentPlaceId);
			b.putString("name", currentPlaceName);
			openActivity(GatewayScanCapture.class, b);
			finish();
		}
	}

	/**
	 * Retry button of the error dialog: only dismisses it, so the user can correct the password
	 * field and press send again.
	 */
	class listenerPositive implements View.OnClickListener {
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}

	/**
	 * Button of the success dialog: opens GatewayActivity for the same place and finishes this
	 * screen.
	 */
	class listenerSuccess implements View.OnClickListener {
		public void onClick(View v) {
			dlgSuccess.dismiss();
			Bundle b = new Bundle();
			b.putString("id", currentPlaceId);
			b.putString("name", currentPlaceName);
			openActivity(GatewayActivity.class, b);
			finish();
		}
	}

	/*
	 * Name:initGuidebar Func：初始化导航栏上部分布局内容
	 */
	protected void initGuidebar() {
		super.initActionbar();
		View[] guideBarViews = { findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) };
		int[] value = { 0, 0, 0, 0, 0 };
		GuideBarUtil.createGuideBar(context, guideBarViews, value, 2);
	}

	/*
	 * Name:initView Func：初始化底部布局内容
	 */
	protected void initView() {
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.shome_ui_gateway_add_two_old);
		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);
		txtPlaceName = (TextView) findViewById(R.id.shome_deploy_address);
		edtPassWord = (EditText) findViewById(R.id.shome_gateway_add_password);

		btnSend = (Button) findViewById(R.id.shome_gateway_add_send);
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read fresh on every press, so a second press hashes the typed text
				// again rather than hashing the previous digest.
				mainpassword = edtPassWord.getText().toString();
				if (isrightfulPwd(edtPassWord)) {
					if (mainpassword != null && !mainpassword.equals("")) {
						// The digest replaces the plain text in mainpassword before shareGateway
						// runs, so only the hash is passed to the API.
						mainpassword = MD5.getHashString(mainpassword);
						shareGateway();
					} else {
						showShortToast(R.string.shome_gateway_add_input_password);
					}
				}
			}
		});
		mModule.addActivity(this);
		// Runs after setContentView because the guide bar views are looked up in this layout.
		initGuidebar();
	}

	/*
	 * Name:initActionbar Func：初始化头布局内容
	 */
	protected void initActionbar() {
		super.initActionbar();
		View[] topBarViews = { findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) };
		// Visibilities pair by index with topBarViews: the left button and the title are shown,
		// and the right button is hidden.
		int[] visibilities = { View.VISIBLE, View.INVISIBLE, View.VISIBLE };
		TopBarUtil.createTopBar(context, topBarViews, visibilities, "添加网关");
	}

	protected void initData() {
		super.initData();

		// 接收信息
		Bundle b = getIntent().getExtras();
		// With no extras, every field stays null and the prompt and place name keep their layout
		// defaults.
		if (b != null) {
			currentPlaceId = b.getString("id");
			currentPlaceName = b.getString("name");
			serialno = b.getString("serialno");
			gatewayId = b.getString("gatewayId");
			maccount = b.getString("maccount");
			// The account comes from the session, not from the bundle.
			account = mSession.getUserName();

			txtPlaceName.setText(currentPlaceName);
			String content1 = mResources
					.getString(R.string.shome_gateway_add_two_old_content1);
			String content2 = mResources
					.getString(R.string.shome_gateway_add_two_old_content2);
			// The prompt is the two resource strings with maccount between them, so a missing
			// maccount would show as "null".
			txtContent.setText(content1 + maccount + content2);
		}
	}

	/*************************** 系统调用API ***************************/

	/********** 发送用户分享网关账号 **********/
	public void shareGateway() {
		// Kept in a field so mHandler can dismiss it when the reply arrives.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		Log.e("fenxiang:   ", serialno + "," + account + "," + currentPlaceId);
		SHomeApi.shareGateway(context, this, serialno, maccount, mainpassword,
				currentPlaceId);
	}

	/****网络请求成功**********/
	@Override
	public void onSuccess(int method, Object arg1) {
		// Only code 35, the share request, is handled. Replies for any other method code are
		// ignored.
		switch (method) {
		// 用户分享网关账号
		case 35:
			mHandler.sendEmptyMessage(35);
			StatusInfo respSharegateway = (StatusInfo) arg1;
			// Server code 1000 means success. Any other code shows the error dialog instead.
			if (1000 == respSharegateway.getCode().intValue()) {
				dlgSuccess = new DialogShow(context,
						R.style.SHome_DialogTheme);
				// The dialog is sized to the full screen width in pixels.
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				dlgSuccess.setScreenWidth(width);
				dlgSuccess.setTitle(R.string.shome_gateway_add_gateway);
				// Single mode takes one button through setButton. The error branch uses multi mode
				// with separate positive and negative buttons.
				dlgSuccess.setMode(DialogShow.TAG_SINGLE_MODE);
				dlgSuccess.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgSuccess.setMessage("分享成功");
				listenerSuccess lsnlPositive = new listenerSuccess();
				dlgSuccess.setButton(R.string.shome_dialog_send, lsnlPositive);
				dlgSuccess.show();
			} else {
				dlgError = new DialogShow(context, R.style.SHome_DialogTheme);
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				dlgError.setScreenWidth(width);
				dlgError.setTitle(R.string.shome_gateway_add_gateway);
				dlgError.setMode(DialogShow.TAG_MULTI_MODE);
				dlgError.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgError.setMessage(R.string.shome_gateway_add_error);
				listenerPositive lsnlPositive = new listenerPositive();
				listenerNegative lsnlNegative = new listenerNegative();
				dlgError.setPositive(R.string.shome_gateway_add_input_again,
						lsnlPositive);
				dlgError.setNegative(R.string.shome_dialog_cancel,
						lsnlNegative);
				dlgError.show();
			}
			break;
		}
	}

	/****网络请求失败**********/
	@Override
	public void onError(int method, Object arg1) {
		// arg1 is parsed as an integer before the method code is checked, so text that is not
		// numeric throws NumberFormatException.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		// 用户分享网关账号
		case 35:
			mHandler.sendEmptyMessage(35);
			// 610 shows a server error toast and 600 a network error toast. Any other code only
			// closes the progress dialog.
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}

}
