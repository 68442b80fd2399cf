/*
 * Screen shown when a scanned gateway could not be added: OK retries the add request and Cancel
 * returns to the scanner. initData pulls the place id, place name and serial number from the
 * intent extras. addGateway sends the serial number and place id through SHomeApi, with this
 * activity as listener. The reply comes back tagged with method 34. onSuccess and onError post
 * message 34 to mHandler to close the progress dialog, and onSuccess then routes by the returned
 * code.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;

public class GatewayAddTwoFoundError extends BaseActivity implements
		ApiRequestListener {

	private DialogShow dlgError;

	private Context context = this;

	private boolean isSuccess = true;
	private String currentPlaceName = "";
	private String currentPlaceId;
	private String mAccount = "";

	private Bundle bundle;

	private Button btnOk;
	private Button btnCancel;

	private String serialno;

	private ProgressShow progressDialog;

	/**
	 * Only message 34 is handled here. It closes the dialog opened in addGateway and is posted
	 * from both callbacks.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// add-gateway request finished
			case 34:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_gateway_add_two_found_error);

		btnOk = (Button) findViewById(R.id.shome_gateway_add_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addGateway();
			}
		});

		btnCancel = (Button) findViewById(R.id.shome_gateway_add_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the scanner carrying just the place id and name. finish() drops this
				// screen from the stack.
				Bundle bundle = new Bundle();
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				openActivity(GatewayScanCapture.class, bundle);
				finish();
			}
		});

		mModule.addActivity(this);
		initGuidebar();
	}

	protected void initGuidebar() {
		super.initActionbar();
		GuideBarUtil.createGuideBar(context, new View[] {
				findViewById(R.id.shome_guidebar_point1),
				findViewById(R.id.shome_guidebar_point2),
				findViewById(R.id.shome_guidebar_point3),
				findViewById(R.id.shome_guidebar_view1),
				findViewById(R.id.shome_guidebar_view2) }, new int[] { 0, 0, 0,
				0, 0 }, 2);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// These are the same visibility flags the other add-gateway screens pass as 0 and 4,
		// written here with the View constants.
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content) }, new int[] {
						View.VISIBLE, View.INVISIBLE, View.VISIBLE }, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
		}
	}

	/**
	 * Triggered by OK. The dialog stays up until a reply tagged 34 arrives in onSuccess or
	 * onError.
	 */
	public void addGateway() {
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.addGateway(context, this, serialno, currentPlaceId);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case 34:
			mHandler.sendEmptyMessage(34);
			GatewaySaveStatusInfo gatewayInfo = (GatewaySaveStatusInfo) arg1;
			int code = gatewayInfo.getCode();
			String des = gatewayInfo.getDes();
			String gatewayId = gatewayInfo.getGatewayId();
			String account = gatewayInfo.getAccount();

			// A fresh bundle is built instead of reusing the intent extras. The next screen
			// therefore gets exactly these five keys, plus "maccount" in the 4002 case.
			Bundle bundle = new Bundle();
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			bundle.putString("serialno", serialno);
			bundle.putString("gatewayId", gatewayId);
			bundle.putString("account", account);

			// 1000 opens the third step, 4001 goes back to GatewayAddOne, and 4002 opens
			// GatewayAddTwoOld; any other code toasts the server's description. No branch calls
			// finish(), so this screen stays beneath whichever one opens.
			if (code == 1000) {
				openActivity(GatewayAddThree.class, bundle);
			} else if (code == 4001) {
				openActivity(GatewayAddOne.class, bundle);
			} else if (code == 4002) {
				// GatewayAddTwoOld读maccount（绑定该网关的账号）
				bundle.putString("maccount", account);
				openActivity(GatewayAddTwoOld.class, bundle);
			} else {
				showShortToast(des);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object arg1) {
		// 610 and 600 select the server-error and network-error toasts. Other numeric codes only
		// close the dialog.
		int stateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		case 34:
			mHandler.sendEmptyMessage(34);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}
	}

	class listenerPositive implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}
}
