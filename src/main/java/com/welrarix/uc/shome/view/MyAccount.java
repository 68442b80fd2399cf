/*
 * Shows the session user's name, email and phone. The top-bar save area sends edits through
 * updateInfo, and the exit button asks for confirmation before toLogout. Both requests show
 * progressDialog and reply through onSuccess or onError, method 5 for logout and 6 for the update.
 * Each reply posts message 6 to mHandler to close the progress window. A successful logout stops
 * push and UDP, rewrites the saved login and returns to LoginActivity.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

/***
 * 
 * <p>
 * Description: “我的账户”视图
 * <p>
 * 
 */
public class MyAccount extends BaseActivity implements ApiRequestListener {

	/**
	 * 昵称
	 */
	private EditText edtName;

	/**
	 * 邮箱
	 */
	private EditText edtEmail;

	/**
	 * 退出
	 */
	private Button btnExit;

	/**
	 * 电话
	 */
	private TextView txtPhone;

	/**
	 * 用户名
	 */
	private TextView txtName;
	/**
	 * 进度条窗体
	 */
	private ProgressShow progressDialog;

	/**
	 * Set at construction, so it is ready before initView runs.
	 */
	private Context context = this;
	List<UserInfo> userInfo;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 6 closes progressDialog; both request callbacks post it.
			switch (msg.what) {
			case 6: //关闭进度框
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_account);

		edtEmail = (EditText) findViewById(R.id.shome_my_account_email);
		edtName = (EditText) findViewById(R.id.shome_my_account_name);

		txtPhone = (TextView) findViewById(R.id.shome_my_account_phone);
		// Uses the same id as edtName, so the name set below shows in that edit field.
		txtName = (TextView) findViewById(R.id.shome_my_account_name);
		
		// Needs a non-null session user, which this screen does not check.
		txtName.setText(mSession.getUserInfo().getUserName());
		edtEmail.setText(mSession.getUserInfo().getUserEmail());
		txtPhone.setText(mSession.getUserInfo().getUserPhone());
		
		btnExit = (Button) findViewById(R.id.shome_my_account_exit);
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_title);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgDelete.setMessage("确定退出当前账号？");
				dlgDelete.setPositive(R.string.shome_dialog_send, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						toLogout();
						dlgDelete.dismiss();
					}
				});
				dlgDelete.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlgDelete.dismiss();
					}
				});
				dlgDelete.show();
			}
		});

		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		LinearLayout laySave = (LinearLayout) findViewById(R.id.shome_title_right);
		TextView view = (TextView) findViewById(R.id.shome_title_right_text);

		TopBarUtil.createTopBar(context, new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.VISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
		

		// The right side of the top bar acts as the save button.
		laySave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateInfo();
			}
		});

	}

	/**
	 * 退出
	 */
	public void toLogout() {
		// Each call replaces progressDialog, which mHandler later closes.
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_default);
		progressDialog.show();
		SHomeApi.logout(context, MyAccount.this, mSession.getUserInfo().getUserId());
	}

	/**
	 * 修改信息
	 */
	public void updateInfo() {
		String userName = edtName.getText().toString();
		String email = edtEmail.getText().toString();
		progressDialog = getProgressDialog(R.string.shome_progress_dialog_save);
		progressDialog.show();
		// Sends the field values; the session copy changes only after the server answers with code
		// 1000.
		SHomeApi.updateUserInfo(context, this, userName, email, mSession.getUserInfo().getUserId());
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
			case 5:
				// Logout succeeded: close the progress window, clear login state and shut down
				// push and UDP before returning to the login screen.
				mHandler.sendEmptyMessage(6);
				mSession.setLogin(false);
				PushService.actionStop(getApplicationContext());
				UDPClient.close();
				// 清除保存的密码，登录界面不再自动登录
				LoginInfoDBManager manager = new LoginInfoDBManager(context);
				manager.update(manager.query());
				openActivity(LoginActivity.class);
				finish();
				mModule.exit();
				break;
			case 6:
				mHandler.sendEmptyMessage(6);
				StatusInfo statusInfo = (StatusInfo) obj;
				if (statusInfo.getCode() == 1000) {
					Toast.makeText(context, R.string.shome_my_account_save_success, Toast.LENGTH_LONG).show();
					// Copies the current text fields into the session user so other screens see
					// the new name and email.
					mSession.getUserInfo().setUserName(edtName.getText().toString());
					mSession.getUserInfo().setUserEmail(edtEmail.getText().toString());
				} else {
					// 提示错误信息
					showShortToast(statusInfo.getDes());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj is parsed as a number; 610 and 600 get messages, and other codes only close the
		// progress window.
		int stateCode = Integer.valueOf(obj.toString());
		switch (method) {
			case 5:
				mHandler.sendEmptyMessage(6);
				if (610 == stateCode) // 系统异常
					showShortToast(R.string.shome_server_error);
				else if (600 == stateCode) // 网络异常
					showShortToast(R.string.shome_server_internet_error);
				break;
			case 6:
				mHandler.sendEmptyMessage(6);
				if (610 == stateCode) // 系统异常
					showShortToast(R.string.shome_server_error);
				else if (600 == stateCode) // 网络异常
					showShortToast(R.string.shome_server_internet_error);
				break;
		}

	}
}
