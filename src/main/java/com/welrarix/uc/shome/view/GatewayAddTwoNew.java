/*
 * Screen for binding a newly found gateway: it shows the place name, takes the text typed into the
 * account field and sends a bind request. initData reads the place id, name, serial number and
 * account from the intent extras. It must run after initView, because it writes into
 * txtGatewayName. bindingGateway replaces mAccount with the session user name and calls
 * SHomeApi.bindingGateway with this activity as listener. The reply is tagged with method 36; both
 * callbacks post message 36 to close the progress dialog, and onSuccess then picks a toast or the
 * next screen by status code.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.GuideBarUtil;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.boco.json.GatewaySaveStatusInfo;
import com.elterix.home.boco.json.StatusInfo;

public class GatewayAddTwoNew extends BaseActivity implements ApiRequestListener {

	private Context context = this;

	private String currentPlaceName = "";
	private String currentPlaceId;
	private String mAccount = "";

	private Bundle bundle;

	private TextView txtGatewayName;
	private TextView txtContent;
	private EditText edtAccount;

	private Button btnSave;

	private String mGatewayName = "网关1";
	private String mState = "3";

	private String serialno;

	private ProgressShow progressDialog;

	/**
	 * Message 36 from onSuccess or onError closes the dialog opened in bindingGateway.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// gateway binding request finished
			case 36:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {

		setContentView(R.layout.shome_ui_gateway_add_two_new);
		txtGatewayName = (TextView) findViewById(R.id.shome_gateway_add_two_name);

		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);

		edtAccount = (EditText) findViewById(R.id.shome_gateway_add_account);

		// Save is the only action on this screen; there is no exit button to return to the
		// scanner.
		btnSave = (Button) findViewById(R.id.shome_gateway_add_save);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindingGateway();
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
		TopBarUtil.createTopBar(
				context,
				new View[] { findViewById(R.id.shome_title_left),
						findViewById(R.id.shome_title_right),
						findViewById(R.id.shome_title_content) }, new int[] {
						0, 4, 0 }, "添加网关");
	}

	@Override
	protected void initData() {
		super.initData();
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			currentPlaceId = bundle.getString("id");
			currentPlaceName = bundle.getString("name");
			serialno = bundle.getString("serialno");
			txtGatewayName.setText(currentPlaceName);
			// This value only lasts until bindingGateway runs, which overwrites mAccount with the
			// session user name.
			mAccount = bundle.getString("account");
		}
	}

	/**
	 * Sends the session user name and the typed text, along with the serial number and place id
	 * from the extras. The result arrives as method 36.
	 */
	public void bindingGateway() {
		mAccount = mSession.getUserInfo().getUserName();
		String woid = edtAccount.getText().toString();

		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.bindingGateway(context, this, mAccount, woid, serialno,
				currentPlaceId);
	}

	@Override
	public void onSuccess(int method, Object arg1) {
		switch (method) {
		case 36:
			mHandler.sendEmptyMessage(36);
			StatusInfo status = (StatusInfo) arg1;
			Log.e("dev---------------      -----------", status.getCode()
					.toString());
			// These puts change the intent-extras bundle before the code is checked. Every branch
			// that opens a screen therefore forwards "mAccount" as the name sent in the request
			// and "account" as the session user name. "gatewayId" is read back and written
			// unchanged.
			bundle.putString("mAccount", mAccount);
			String gatewayId = bundle.getString("gatewayId");
			String account = mSession.getUserName();
			bundle.putString("id", currentPlaceId);
			bundle.putString("name", currentPlaceName);
			bundle.putString("serialno", serialno);
			bundle.putString("gatewayId", gatewayId);
			bundle.putString("account", account);
			// 1000 and 4006 both count as success, advance to GatewayAddThree and finish this
			// screen.
			if (status.getCode() == 1000 || status.getCode() == 4006) {

				openActivity(GatewayAddThree.class, bundle);
				finish();
			} else if (status.getCode() == -4005) {
				showShortToast(status.getDes());
			} else if (status.getCode() == -4004) {
				showShortToast(status.getDes());
			} else if (status.getCode() == -4003) {
				showShortToast(status.getDes());
			} else if (status.getCode() == -4002) {
				showShortToast(status.getDes());
				finish();
			} else if (status.getCode() == -4001) {
				showShortToast(status.getDes());
			} else if (status.getCode() == 9001) {
				showShortToast(status.getDes());
			} else if (status.getCode() == 4003) {
				showShortToast(status.getDes());
				// For 4003 the reply is read as GatewaySaveStatusInfo. Its account, the one bound
				// to the gateway, is passed as "maccount" to GatewayAddTwoOld, and this screen
				// then finishes.
				GatewaySaveStatusInfo statusInfo = (GatewaySaveStatusInfo) arg1;
				String maccount = statusInfo.getAccount();
				bundle.putString("maccount", maccount);
				bundle.putString("id", currentPlaceId);
				bundle.putString("name", currentPlaceName);
				showShortToast(status.getDes());
				openActivity(GatewayAddTwoOld.class, bundle);
				finish();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int method, Object arg1) {
		// Same mapping as the other add-gateway screens: 610 gives the server error, 600 the
		// network error, and anything else is silent apart from closing the dialog.
		int StateCode = Integer.valueOf(arg1.toString());
		switch (method) {
		case 36:
			mHandler.sendEmptyMessage(36);
			if (610 == StateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == StateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		default:
			break;
		}

	}
}
