/*
 * Registration screen that collects a username, phone, SMS code, password and repeated password,
 * plus a ticked policy box. The validate button checks the phone, restarts a 60-second countdown
 * on a MyThread, stores the number in LockedPhoneNumber and requests a code, which the method 3
 * reply saves in code. The register button runs its checks in order and sends the MD5 hash of the
 * password; a method 1 reply with code 1000 closes the screen. mHandler makes the UI changes:
 * message 1 dismisses progress, 3 counts down, 4 restores the button.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.uc.shome.Constants;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.elterix.home.boco.json.StatusInfo;
import com.elterix.home.boco.json.StringStatusInfo;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		ApiRequestListener {

	private Context context = this;
	private EditText etUserName, etPhone, etValidate, etPassword,
			etPasswordSend;
	private Button btnValidate, btnLogin, btnBackLogin, btnAddGeteway;
	private TextView txtBackLogin,tetBut;
	private ImageView imgBtn,imgBtned;
	/**
	 * Request type sent with every validation-code request from this screen.
	 */
	private final Integer TYPE_REGISTE = 1;
	/**
	 * Code from the last successful method 3 reply, compared with the typed code before
	 * registering.
	 */
	private String code = "";
	/**
	 * Policy box state: 0 unticked, 1 ticked; registration is refused while it is 0.
	 */
	private int ischeak = 0;

	private ProgressShow progressDialog;
	/**
	 * Phone number in use when the last code was requested; it stays null until the first request,
	 * so registration reports a wrong phone until then.
	 */
	private String LockedPhoneNumber;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDismiss(progressDialog);
				break;

			case 3:
				// recLen is decremented here on the main thread; MyThread only reads it, and its
				// loop ends once these decrements reach 0.
				recLen--;
				btnValidate.setClickable(false);
				// For example, the first tick after a reset to 60 shows "59秒后重试".
				btnValidate.setText(recLen + "秒后重试");
				break;
			case 4:
				btnValidate.setClickable(true);
				btnValidate.setText("获取验证码");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_register);

		etUserName = (EditText) findViewById(R.id.shome_register_username);
		etPhone = (EditText) findViewById(R.id.shome_register_phone);
		etValidate = (EditText) findViewById(R.id.shome_register_validate);
		etPassword = (EditText) findViewById(R.id.shome_register_password);
		etPasswordSend = (EditText) findViewById(R.id.shome_register_password_send);

		btnValidate = (Button) findViewById(R.id.shome_register_validate_btn);
		btnValidate.setOnClickListener(RegisterActivity.this);
		btnLogin = (Button) findViewById(R.id.shome_register_login_btn);
		btnLogin.setOnClickListener(RegisterActivity.this);
		btnBackLogin = (Button) findViewById(R.id.shome_register_back_login_btn);
		btnBackLogin.setOnClickListener(RegisterActivity.this);
		btnAddGeteway = (Button) findViewById(R.id.shome_register_add_geteway_btn);
		btnAddGeteway.setOnClickListener(RegisterActivity.this);

		txtBackLogin = (TextView) findViewById(R.id.shome_register_back_login);
		txtBackLogin.setOnClickListener(RegisterActivity.this);
		
		imgBtn = (ImageView) findViewById(R.id.shome_register_policyBtn);
		imgBtn.setOnClickListener(RegisterActivity.this);
		
		tetBut = (TextView) findViewById(R.id.shome_register_policy);
		tetBut.setOnClickListener(RegisterActivity.this);
		
		mModule.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// All fields are read on every click, whichever view was pressed.
		int id = v.getId();
		String mobile = etPhone.getText().toString();
		String account = etUserName.getText().toString();
		String validateStr = etValidate.getText().toString();
		String password = etPassword.getText().toString();
		String passwordSend = etPasswordSend.getText().toString();
		String name = "";
		String email = "";
		// Constants.IMEI is refreshed on each click and sent with the register request.
		Constants.IMEI = Utils.getIMEI(context);

		switch (id) {
		case R.id.shome_register_validate_btn:// 获取验证码
			if (isPhoneNum(etPhone)) {
				// 每次请求都重新开始倒计时
				recLen = 60;
				new Thread(new MyThread()).start();
				
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_validate_message);
				progressDialog.show();
				// Fixing the number here lets registration reject a phone changed after the code
				// was sent.
				LockedPhoneNumber = etPhone.getText().toString();

				SHomeApi.validate(context, RegisterActivity.this, mobile,
						TYPE_REGISTE);
			}
			break;
		case R.id.shome_register_policyBtn:
			if(ischeak == 0){
				imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.policyed));
				ischeak = 1;
			}else{
				imgBtn.setImageDrawable(getResources().getDrawable(R.drawable.policy));
				ischeak = 0;
			}
			break;
		case R.id.shome_register_policy:
			Intent intent = new Intent();  
			intent.setClass(context, MyPrivacyPolicy.class);  
			startActivity(intent);
			break;
		case R.id.shome_register_login_btn:// 注册
			// Checks run in order: username, both password fields, same phone, matching passwords,
			// matching code, policy ticked; each failing step from the same-phone check on shows a
			// toast, and break leaves the switch.
			if (isCheckEdt(etUserName, R.string.shome_username_count)) {
				if (isrightfulPwd(etPassword)) {
					if (isrightfulPwd(etPasswordSend)) {
						// 手机号须与获取验证码时的号码一致
						if (etPhone.getText().toString()
								.equals(LockedPhoneNumber)) {
							if (!password.equals(passwordSend)) {
								showShortToast("两次输入的密码不一致");
								break;
							}
							if (!code.equals(validateStr)) {
								showShortToast("验证码输入错误");
								break;
							}
							if (ischeak == 0) {
								showShortToast("点击查看并且同意隐私消息");
								break;
							}
							// Only the MD5 hash of the password is sent, together with the typed
							// code and IMEI.
							String MD5Pass = MD5.getHashString(password);
							progressDialog = getProgressDialog(R.string.shome_progress_dialog_register_message);
							progressDialog.show();

							SHomeApi.register(context, RegisterActivity.this,
									account, MD5Pass, mobile, name, email,
									Constants.IMEI, validateStr);
						} else {
							showShortToast("请输入正确手机号");
						}
					}
				}
			}

			break;
		case R.id.shome_register_add_geteway_btn:
			openActivity(InformationActivity.class);
			// Finishing here means back navigation from InformationActivity skips this screen.
			finish();
			break;
		case R.id.shome_register_back_login_btn:// 返回登录
		case R.id.shome_register_back_login:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int method, Object data) {
		switch (method) {
		case 1:
			mHandler.sendEmptyMessage(1);
			StatusInfo result = (StatusInfo) data;
			if (result.getCode().intValue() == 1000) {
				showShortToast("注册成功！");
				finish();
			} else {
				showShortToast(result.getDes());
			}
			break;
		case 3:
			mHandler.sendEmptyMessage(1);
			StringStatusInfo statusInfo = (StringStatusInfo) data;
			if (statusInfo.getCode().intValue() == 1000) {

				// The first entry of the reply's data list is taken as the code.
				code = statusInfo.getData().get(0);
				showShortToast("验证码发送成功！");

			} else {
				showShortToast(statusInfo.getDes());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, Object data) {
		int stateCode = Integer.valueOf(data.toString());
		switch (method) {
		case 1:
			mHandler.sendEmptyMessage(1);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		case 3:
			// Unlike method 1, the dialog is dismissed directly here instead of through mHandler.
			progressDismiss(progressDialog);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}

		default:
			break;
		}

	}
	/**
	 * Seconds left in the countdown, reset to 60 on every code request and read by MyThread.
	 */
	private int recLen=60;
	 /**
	  * Posts message 3 about once a second while recLen is above 0; starting from 60 that is 60
	  * ticks before the loop ends. Exceptions from sleep are caught and the loop just continues.
	  */
	 public class MyThread implements Runnable {  
	        @Override  
	        public void run() {  
	            while (recLen>0) {  
	                try {  
	                    Thread.sleep(1000); // sleep 1000ms  
	                    Message message = new Message();  
	                    message.what = 3;  
	                    mHandler.sendMessage(message);  
	                } catch (Exception e) {  
	                }  
	                
	            } 
	            // Once the countdown ends, message 4 makes the button clickable again with its
	            // original text.
	            Message message = new Message();  

                message.what = 4;  
                mHandler.sendMessage(message); 
	        }  
	  
	    }
}
