/*
 * Screen shown after a gateway bind attempt did not go through: the user can type an account and
 * retry the bind, or go back to scanning. initData takes the place id, place name and serial
 * number from the intent extras. bindingGateway sends them through SHomeApi, together with the
 * session user name and the typed text, and passes this activity as listener. The reply comes back
 * tagged with method 36. Both onSuccess and onError post message 36 to mHandler so the progress
 * dialog is closed, then pick a toast or the next screen from the returned code.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.elterix.home.boco.json.StatusInfo;

public class GatewayAddTwoFailed extends BaseActivity implements
		ApiRequestListener {

	private Context context = this;

	private String currentPlaceName = "";
	private String currentPlaceId = "";
	private String mAccount = "";

	/**
	 * Intent extras kept from initData. onSuccess adds "account" to this same bundle and forwards
	 * it, so the next screen also gets the id, name and serialno received here.
	 */
	private Bundle bundle;

	private TextView txtGatewayName;
	private TextView txtContent;
	private EditText edtAccount;

	private Button btnOk;
	private Button btnExit;

	private String mGatewayName = "网关1";
	private String mState = "3";

	private String serialno;

	private ProgressShow progressDialog;

	/**
	 * Message 36 comes from both onSuccess and onError. This no-argument Handler is bound to the
	 * Looper of the thread that built the activity's fields, so the dialog is closed there.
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
		setContentView(R.layout.shome_ui_gateway_add_two_failure);
		txtGatewayName = (TextView) findViewById(R.id.shome_gateway_add_two_name);
		txtGatewayName.setText(mGatewayName);

		txtContent = (TextView) findViewById(R.id.shome_gateway_add_content);

		edtAccount = (EditText) findViewById(R.id.shome_gateway_add_account);

		btnOk = (Button) findViewById(R.id.shome_gateway_add_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindingGateway();
			}
		});

		btnExit = (Button) findViewById(R.id.shome_gateway_add_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to the scanner with only the place id and name, without the serial
				// number. finish() then removes this screen, so it is not left underneath.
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
		// In the flags, 0 is View.VISIBLE and 4 is View.INVISIBLE, so the left view and the title
		// are shown and the right view is hidden.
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
		}
	}

	/**
	 * Called from the OK button. The dialog shown here stays open until a method-36 reply reaches
	 * onSuccess or onError.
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
			// Codes 1000 and 4006 both count as bound and move on to GatewayAddThree, finishing
			// this screen. 4004 shows the failure toast. Any other code only closes the dialog and
			// leaves the user here.
			if (status.getCode() == 1000 || status.getCode() == 4006) {
				bundle.putString("account", mAccount);
				openActivity(GatewayAddThree.class, bundle);
				finish();
			} else if (status.getCode() == 4004) {
				showShortToast(R.string.shome_gateway_add_failure);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int method, Object arg1) {
		// The error payload is read as a number. 610 maps to the server-error toast and 600 to the
		// network-error toast; any other value shows nothing.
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
