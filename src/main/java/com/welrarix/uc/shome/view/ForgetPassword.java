/*
 * Resets a forgotten password in two steps. The validate button starts a 60-second countdown
 * thread and asks the server for a code for the phone number; the code comes back in onSuccess
 * method 3 and is kept in validateStr. The send button checks the phone and both passwords,
 * compares the passwords and the typed code against validateStr, then sends the MD5 hash of the
 * password; onSuccess method 2 closes the screen on success. The countdown thread and the
 * main-thread handler share recLen.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.elterix.home.boco.json.StringStatusInfo;
import com.elterix.home.boco.json.UserStatusInfo;

public class ForgetPassword extends BaseActivity implements ApiRequestListener,
		View.OnClickListener {
	private Context context = this;
	private EditText etPhone;
	private EditText etValidate;
	private EditText etPassword;
	private EditText etPasswordSend;
	private Button btnValidate;
	private Button btnSend;
	private Button btnBackLogin;
	private ProgressShow progressDialog;
	private final Integer TYPE_FORGETPASSWORD = 2;
	/**
	 * The code returned by the server; it stays null until a code request succeeds, so a send
	 * before then always fails the code check.
	 */
	private String validateStr;

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_forget_password);

		etPhone = (EditText) findViewById(R.id.shome_forget_phone);
		etValidate = (EditText) findViewById(R.id.shome_forget_validate);
		etPassword = (EditText) findViewById(R.id.shome_forget_password);
		etPasswordSend = (EditText) findViewById(R.id.shome_forget_password_send);
		btnValidate = (Button) findViewById(R.id.shome_forget_validate_btn);
		btnSend = (Button) findViewById(R.id.shome_forget_send_btn);
		btnBackLogin = (Button) findViewById(R.id.shome_forget_back_btn);

		btnValidate.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnBackLogin.setOnClickListener(this);
		
		mModule.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString();
		switch (v.getId()) {
		case R.id.shome_forget_validate_btn:
			if (isCheckEdt(etPhone, R.string.shome_phone_empty)) {
				// restart the countdown for each new request
				recLen = 60;
				new Thread(new MyThread()).start();
				// The code request and the countdown start together, and each press starts another
				// countdown thread.
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_validate_message);
				progressDialog.show();
				SHomeApi.validate(context, this, phone, TYPE_FORGETPASSWORD);
			}
			break;
		case R.id.shome_forget_send_btn:
			String validate = etValidate.getText().toString();
			String password = etPassword.getText().toString();
			String passwordSend = etPasswordSend.getText().toString();

			if (isPhoneNum(etPhone) && isrightfulPwd(etPassword)
					&& isrightfulPwd(etPasswordSend)) {
				// The checks run in order: the two passwords must match, then the typed code must
				// equal validateStr. The first failure shows a toast and stops.
				if (!password.equals(passwordSend)) {
					showShortToast("两次输入的密码不一致");
					return;
				}
				if (!validate.equals(validateStr)) {
					showShortToast("验证码输入错误");
					return;
				}
				// Only the MD5 hash of the new password is sent, together with the typed code.
				String MD5Pass = MD5.getHashString(password);
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
				progressDialog.show();
				SHomeApi.forgetPassword(context, this, phone, MD5Pass, validate);
			}
			break;
		case R.id.shome_forget_back_btn:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 3 ticks the countdown on the main thread: recLen drops by one and the button
			// is locked showing the seconds left, so the first tick shows 59. Message 4 unlocks
			// the button and restores its label.
			switch (msg.what) {
			case 3:
				recLen--;
				btnValidate.setClickable(false);
				btnValidate.setText(recLen + "秒后重试");
				break;
			case 4:
				btnValidate.setClickable(true);
				btnValidate.setText("获取验证码");
				break;
			}
		}

	};

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		// Method 3 is the code request; the first data element is stored as the expected code.
		case 3:
			progressDismiss(progressDialog);
			StringStatusInfo statusInfo = (StringStatusInfo) obj;
			if (statusInfo.getCode() == 1000) {
				validateStr = statusInfo.getData().get(0);
			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		// Method 2 is the password reset; on success the screen closes.
		case 2:
			progressDismiss(progressDialog);
			UserStatusInfo userStatusInfo = (UserStatusInfo) obj;
			if (userStatusInfo.getCode() == 1000) {
				showShortToast(R.string.shome_forget_success);
				finish();
			} else {
				showShortToast(userStatusInfo.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		progressDismiss(progressDialog);
		int stateCode = Integer.valueOf(obj.toString());
		if (610 == stateCode) {
			showShortToast(R.string.shome_server_error);
		} else if (600 == stateCode) {
			showShortToast(R.string.shome_server_internet_error);
		}
	}

	/**
	 * Seconds left in the countdown; written by onClick and the handler, and read by MyThread.
	 */
	private int recLen = 60;

	/**
	 * Sends message 3 once a second while recLen is positive, then message 4 once. Since only the
	 * handler lowers recLen, the loop ends only after the handler has counted down to 0.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					while (recLen > 0) {
						Thread.sleep(1000);
						Message message = new Message();
						message.what = 3;
						mHandler.sendMessage(message);
					}
					Message message = new Message();
					message.what = 4;
					mHandler.sendMessage(message);
					break;
				} catch (Exception e) {
				}
			}
		}
	}

}
