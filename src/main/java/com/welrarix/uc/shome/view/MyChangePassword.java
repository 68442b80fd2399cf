/*
 * Lets a logged-in user change their password, checking three fields when each loses focus and
 * again when the update button is pressed. The MD5 hashes of the old and new passwords are then
 * sent through SHomeApi.updatePassword. The reply comes back through onSuccess or onError under
 * request code 0x004, and both post that code to mHandler to close the progress dialog. On status
 * 1000 the session password becomes the new hash, a success dialog is shown, and quit() wipes
 * local data and restarts at the login screen.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.utils.DataClernUtil;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.app.loginDBInfo;
import com.elterix.home.boco.json.StatusInfo;

import java.util.List;

public class MyChangePassword extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener,ApiRequestListener{

	/**
	 * Reassigned in initView, then used as the Context for the dialogs, the login database manager
	 * and the API calls.
	 */
	private Context context = this;
	private EditText etPasswordOld,etPasswordNew,etPasswordRepeat;
	private Button btnUpdate;
	private DialogShow dlgSuccess,dlgError;
	/**
	 * Kept as fields because the request is asynchronous: onSuccess stores MD5PassNew in the
	 * session only after the server replies.
	 */
	private String MD5PassOld,MD5PassNew;
	/**
	 * Login record store: quit() reads the saved record from it, then writes it back after the
	 * local data wipe.
	 */
	private LoginInfoDBManager manager;
	List<UserInfo> userInfo;
	
	@Override
	protected void initView() {
		setContentView(R.layout.shome_ui_my_change_password);
		context = this;
		manager = new LoginInfoDBManager(context);
		etPasswordOld = (EditText) findViewById(R.id.shome_my_change_password_old);
		etPasswordOld.setOnFocusChangeListener(this);
		etPasswordNew = (EditText) findViewById(R.id.shome_my_change_password_new);
		etPasswordNew.setOnFocusChangeListener(this);
		etPasswordRepeat = (EditText) findViewById(R.id.shome_my_change_password_repeat);
		etPasswordRepeat.setOnFocusChangeListener(this);
		// The fields start empty every time the view is built.
		etPasswordOld.setText("");
		etPasswordNew.setText("");
		etPasswordRepeat.setText("");
		btnUpdate = (Button) findViewById(R.id.shome_my_change_password_update);
		btnUpdate.setOnClickListener(this);
		// Registers this activity with mModule, whose exit() is called by quit().
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// Shows the left and title views, hides the right one, and uses the app name as the title.
		TopBarUtil.createTopBar(context, new View[] { 
				findViewById(R.id.shome_title_left),
				findViewById(R.id.shome_title_right),
				findViewById(R.id.shome_title_content) }, new int[] {
				View.VISIBLE, View.INVISIBLE, View.VISIBLE },
				
				getString(R.string.shome_app_name));
	}
	
	/**
	 * Runs isrightfulPwd on a field only when it loses focus; gaining focus does nothing.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.shome_my_change_password_old:
			if(!hasFocus){
				isrightfulPwd(etPasswordOld);
			}
			break;
		case R.id.shome_my_change_password_new:
			if(!hasFocus){
				isrightfulPwd(etPasswordNew);
			}
			break;
		case R.id.shome_my_change_password_repeat:
			if(!hasFocus){
				isrightfulPwd(etPasswordRepeat);
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shome_my_change_password_update:{
			String passwordOld = etPasswordOld.getText().toString();
			String passwordNew = etPasswordNew.getText().toString();
			String passwordRepeat = etPasswordRepeat.getText().toString();
			// The error dialog is rebuilt on every click, and its single button only dismisses it.
			dlgError = new DialogShow(context,R.style.SHome_DialogTheme);
			DisplayMetrics dm=getResources().getDisplayMetrics(); //用于显示在手机上项目的大小具体为多少pix
			dlgError.setScreenWidth(dm.widthPixels); //获取手机的像素值，widthPixels是宽
			dlgError.setTitle(R.string.shome_my_change_password);
			dlgError.setMode(DialogShow.TAG_SINGLE_MODE);
			dlgError.setContentMode(DialogShow.TXT_TEXT_MODE);
			listenerError lsnlError = new listenerError();
			dlgError.setButton(R.string.shome_dialog_send, lsnlError);
			// The checks run in order: empty, match, length, old password. At the first failure
			// its message is shown and the break leaves the switch, so no request is sent.
			if(!passwordOld.isEmpty()&&!passwordNew.isEmpty()&&!passwordRepeat.isEmpty()){
				if(!checkPasswordSame()){
					dlgError.setMessage(R.string.shome_my_change_password_not_same);
					dlgError.show();
					break;
				}
				if(!checkLength()){
					dlgError.setMessage("密码不能小于6位");
					dlgError.show();
					break;
				}
				if(!checkPasswordRight()){
					dlgError.setMessage(R.string.shome_my_change_password_not_right);
					dlgError.show();
					break;
				}
				// The progress dialog stays up until onSuccess or onError posts 0x004 to mHandler.
				progressDialog = getProgressDialog(
						R.string.shome_progress_dialog_update_message);
				progressDialog.show();
				MD5PassOld = MD5.getHashString(passwordOld);
				MD5PassNew = MD5.getHashString(passwordNew);
				// Only hashes are sent; the user id comes from the session.
				SHomeApi.updatePassword(context, this, MD5PassOld, MD5PassNew, mSession.getUserInfo().getUserId());
			}else{
				dlgError.setMessage(R.string.shome_my_change_password_empty);
				dlgError.show();
				break;
			}
			break;
		}
		default:
			break;
		}
	}
    //判断输入的原密码是否和系统中的密码一样
    private boolean checkPasswordRight(){
			// The session holds the MD5 hash of the current password, because onSuccess stores
			// MD5PassNew there. So the typed old password is hashed before the comparison, and a
			// mismatch also marks the old field with an error.
			String userpassword = mSession.getPassword();
			String psw = MD5.getHashString(etPasswordOld.getText().toString());
			if(!userpassword.equals(psw)){
				etPasswordOld.setError(getString(R.string.shome_my_change_password_not_right));
       		 return false;
			}else{
				etPasswordOld.setError(null);
				return true;
			}
		
    }  
    //判断修改的密码长度不能小于6位
    private boolean checkLength(){
    	// The text is trimmed before it is measured, so "12345 " counts as 5 characters and fails.
    	// The error is shown on the repeat field.
    	String psw1 = etPasswordNew.getText().toString().trim();
    	 if(psw1.length()<6){
    		 etPasswordRepeat.setError("密码不能小于6位");
    		 return false;
         }else{
        	 etPasswordRepeat.setError(null);
        	 return true;
         }
		
    }  
    //判断密码是否一致
    private boolean checkPasswordSame(){
    	// Returns true only when the trimmed new password has at least 6 characters and equals the
    	// trimmed repeat. For example, new "abcdef" with repeat "abcdeg" fails the second test and
    	// marks the repeat field.
    	boolean flag = false;
    	String psw1 = etPasswordNew.getText().toString().trim();
    	String psw2 = etPasswordRepeat.getText().toString().trim();
    	 if(psw1.length()<6){
    		 etPasswordRepeat.setError("密码不能小于6位");
         }else if(!psw1.equals(psw2)){
        	 etPasswordRepeat.setError(getString(R.string.shome_my_change_password_not_same));
         }
         else{
        	 etPasswordRepeat.setError(null);
        	 flag = true;
         }
		return flag;
    }
	@Override
	public void onSuccess(int method, Object arg) {
		switch (method) {
		case 0x004: {
			// Posted before the status is read, so the progress dialog closes whatever the
			// outcome.
			mHandler.sendEmptyMessage(0x004);
			StatusInfo statusInfo = (StatusInfo)arg;
			int code = statusInfo.getCode();
			// Only code 1000 updates the session and logs out; any other code shows the server's
			// description in a toast.
			if (code == 1000) {
				mSession.setPassword(MD5PassNew);
				dlgSuccess = new DialogShow(context,R.style.SHome_DialogTheme);
				DisplayMetrics dm=getResources().getDisplayMetrics(); //用于显示在手机上项目的大小具体为多少pix
				dlgSuccess.setScreenWidth(dm.widthPixels); //获取手机的像素值，widthPixels是宽
				dlgSuccess.setTitle(R.string.shome_my_change_password);
				dlgSuccess.setMode(DialogShow.TAG_SINGLE_MODE);
				dlgSuccess.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgSuccess.setMessage(R.string.shome_my_change_password_success);
				listenerSuccess lsnlSuccess = new listenerSuccess();
				dlgSuccess.setButton(R.string.shome_my_change_password_login, lsnlSuccess);
				dlgSuccess.show();
				 // quit() runs right after the dialog is shown and ends by killing the process.
				 quit();
			}else{
				showShortToast(statusInfo.getDes());
			}
			break;
		}
		}
	}
	/**
	 * 退出登录
	 */
	public void quit() {
		// Asks the system to kill the background processes of a separate package, which requires
		// the kill-background-processes permission.
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.killBackgroundProcesses("com.cms.iermu");
		// The saved login record is read before the databases are wiped. Its password is blanked,
		// and it is re-added through a new manager, so the account entry comes back with an empty
		// password.
		loginDBInfo user = manager.query();
		user.setPassword("");
		// 退出登陆前删除数据
		DataClernUtil.cleanInternalCache(getApplicationContext());
		DataClernUtil.cleanDatabases(getApplicationContext());
		DataClernUtil.cleanApplicationData(getApplicationContext());
		UDPClient.close();
		Log.e("退出 ： ", "已执行。。。。。。。。。。。。。");
		// Marks the session as logged out, stops the push service and clears the session id before
		// leaving.
		mSession.setLogin(false);
		PushService.actionStop(getApplicationContext());
		mSession.getUserInfo().setJsesSionId(null);
		manager = new LoginInfoDBManager(context);
		manager.add(user);
		// Opens the login screen, finishes this activity, closes every activity registered with
		// mModule, and then kills this process.
		openActivity(LoginActivity.class);
		this.finish();
		mModule.exit();
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	@Override
	public void onError(int method, Object arg) {
		// arg must be a numeric string, or Integer.valueOf throws. Only 610 and 600 produce a
		// toast; any other code just closes the progress dialog.
		int stateCode = Integer.valueOf(arg.toString());
		switch (method) {
		case 0x004:
			mHandler.sendEmptyMessage(0x004);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			}else if(600 == stateCode){
				showShortToast(R.string.shome_server_internet_error);
			}

			break;
		default:
			break;
		}
	}
	
	private ProgressShow progressDialog;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x004:
				progressDismiss(progressDialog);
				break;

			}
		}
	};
	class listenerSuccess implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			// Closes the success dialog and returns to the login screen.
			dlgSuccess.dismiss();
			openActivity(LoginActivity.class);
			finish();
		}
	}
	class listenerError implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			dlgError.dismiss();
		}
	}

}
