/*
 * Login screen that either logs in automatically from a stored account or waits for the user to
 * type one in. After a successful reply it stores session data, starts the push and alarm services
 * and asks the server for the latest version. Requests go through SHomeApi and return to onSuccess
 * or onError keyed by a method code: 0 for the user-status reply, 9 for the version reply. A newer
 * version leads to a notice dialog, then a download dialog whose background thread writes the
 * package to external storage and reports progress through mHandler. Otherwise control passes to
 * MainTabActivity and this screen finishes.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.Constants;
import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.pro.SHomeUserInfo;
import com.welrarix.uc.shome.service.AlarmService;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.sqlite.pro.SHomeAlarmMessageInfo;
import com.welrarix.uc.shome.utils.MD5;
import com.welrarix.uc.shome.utils.Utils;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.elterix.home.app.UserInfo;
import com.elterix.home.app.loginDBInfo;
import com.elterix.home.boco.json.UserStatusInfo;
import com.elterix.home.boco.json.VersionStatusInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {

	private Context context = this;
	private RelativeLayout relativeAll;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnRegister;
	private TextView txtForgetPass;

	private ProgressShow progressDialog;
	private LoginInfoDBManager manager;
	/**
	 * MD5 hash of the password; after a successful login it is written into the session only when
	 * the session was not already logged in.
	 */
	private String MD5Pass;

	private Dialog noticeDialog;// 提示对话框
	private Dialog downloadDialog;// 下载对话框
	private ProgressBar mProgress;
	private ProgressDialog mProgressDialog;// 更新进度对话框

	/* 下载包安装路径 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/SmartHomeApk/";
	private static final String saveFileName = savePath + "BocoSHome.apk";
	/**
	 * Message codes for mHandler; they must stay different from 0 and 9, which the same handler
	 * uses to dismiss the progress dialog.
	 */
	private static final int DOWN_UPDATE = 1; // 更新中
	private static final int DOWN_OVER = 22; // 下载完成
	private String UpdateUrl;
	private String UpdateMemo;
	private int UpdateType;

	private String versionName = "";// 当前版本号名称
	private int versionCode;// 当前版本号
	private String newVersionCode;
	private String packageNames;
	/**
	 * Prefix shown before the server's version string in the update notice.
	 */
	private String updateMsg = "有最新的软件包,需要下载吗？\r\n更新信息：\r\n";

	/**
	 * Percentage from 0 to 100, written by the download thread and read by mHandler when it gets
	 * DOWN_UPDATE.
	 */
	private int progress;
	/**
	 * Set by the cancel button of the download dialog; the download loop checks it after each
	 * chunk it writes.
	 */
	private boolean interceptFlag = false; // 是否中断下载
	PackageInfo packageinfo;

	/**
	 * Static and shared across instances; handed to AlarmService after login, so it must be set
	 * through setUdpClient beforehand or the service receives null.
	 */
	static UDPClient udpClient;

	public static UDPClient getUdpClient() {
		return udpClient;
	}

	public static void setUdpClient(UDPClient udpClient) {
		LoginActivity.udpClient = udpClient;
	}

	/**
	 * The same instance is passed to both PushService and AlarmService after login.
	 */
	private SHomeAlarmMessageInfo info = new SHomeAlarmMessageInfo();

	@Override
	protected void initView() {
		context = this;
		manager = new LoginInfoDBManager(context);
		// The stored login record is read before the layout is set, so it can decide between
		// auto-login and a pre-filled user name.
		loginDBInfo user = manager.query();

		setContentView(R.layout.shome_ui_login);

		Constants.IMEI = Utils.getIMEI(context);

		relativeAll = (RelativeLayout) this.findViewById(R.id.ralative_all);
		etUserName = (EditText) this.findViewById(R.id.shome_login_username);
		etPassword = (EditText) this.findViewById(R.id.shome_login_password);

		// A stored non-empty password triggers auto-login with the stored password sent as it is;
		// a stored user name alone only pre-fills the field.
		if (user != null && user.getPassword() != null && !"".equals(user.getPassword())) {

			// The form stays hidden until a failed login reply makes it visible again.
			relativeAll.setVisibility(View.GONE);
			progressDialog = getProgressDialog(R.string.shome_progress_dialog_compare);
			MD5Pass = MD5.getHashString(user.getPassword());

			progressDialog.show();
			SHomeApi.login(context, this, user.getUserName(), user.getPassword(), Constants.IMEI);
		} else if (user != null && user.getUserName() != null && !"".equals(user.getUserName())) {
			etUserName.setText(user.getUserName());
		}

		btnLogin = (Button) getWindow().findViewById(R.id.shome_login_btn);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.shome_login_register_btn);
		btnRegister.setOnClickListener(this);
		txtForgetPass = (TextView) findViewById(R.id.shome_login_forget_password);
		txtForgetPass.setOnClickListener(this);
	}

	/**
	 * 
	 * <b>功能描述</b> : 按键监听 <br>
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shome_login_btn:
			String userName = etUserName.getText().toString();
			String password = etPassword.getText().toString();
			// isCheckEdt short-circuits, so the password is checked only after the user name
			// passes.
			if (isCheckEdt(etUserName, R.string.shome_username_empty)
					&& isCheckEdt(etPassword, R.string.shome_password_empty)) {
				progressDialog = getProgressDialog(R.string.shome_progress_dialog_login);
				progressDialog.show();

				MD5Pass = MD5.getHashString(password);

				// Only the hash is sent, and the same hash is kept in MD5Pass for the session.
				SHomeApi.login(context, this, userName, MD5Pass, Constants.IMEI);
			}
			break;
		case R.id.shome_login_register_btn:
			openActivity(RegisterActivity.class);
			break;
		case R.id.shome_login_forget_password:
			openActivity(ForgetPassword.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * <b>功能描述</b> : 版本更新检测<br>
	 */
	private void checkUpdate() {
		// A failed package lookup is ignored; versionName then stays "" and is still sent to the
		// server.
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
		}
		SHomeApi.getVersion(context, this, versionName);
	}

	/** 服务器版本是否比当前版本新（按点分数字逐段比较） */
	static boolean isNewer(String server, String current) {
		// Segments are compared as integers, and a missing segment counts as 0. For example,
		// "1.10" against "1.9" compares 10 with 9 and returns true, while "2.0" against "2" is
		// equal in every segment and returns false. A null server version returns false.
		if (server == null) {
			return false;
		}
		String[] s = server.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			int a = i < s.length ? Integer.parseInt(s[i]) : 0, b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * 
	 * <b>功能描述</b> : 显示版本更新通知对话框<br>
	 */
	private void showNoticeDialog(String msg) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateMsg + msg);
		// 更新
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
			}
		});
		// 稍后更新
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// UpdateType is 0 by default, which sends the user on to the main tabs; any other
				// value just closes this screen.
				if (UpdateType == 0) {
					// 结束上一个界面
					dialog.dismiss();
					openActivity(MainTabActivity.class);
					LoginActivity.this.finish();
				} else {
					LoginActivity.this.finish();
				}
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/**
	 * 
	 * <b>功能描述</b> : 下载进度对话框<br>
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");

		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.shome_update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置下载状态为取消
				interceptFlag = true;
				if (UpdateType == 0) {
					// 结束上一个界面
					dialog.dismiss();
					openActivity(MainTabActivity.class);
					LoginActivity.this.finish();
				} else {
					LoginActivity.this.finish();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();
		// 下载文件
		downloadApk();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			// 下载完成
			case DOWN_OVER:
				downloadDialog.dismiss();
				// 安装apk
				installApk();
				break;
			// Sent by the version and login callbacks so the progress dialog is dismissed on the
			// UI thread.
			case 9:
				progressDismiss(progressDialog);
				break;
			case 0:
				progressDismiss(progressDialog);
				break;
			default:
				break;
			}
		};
	};

	private Thread downLoadThread;

	/**
	 * 
	 * <b>功能描述</b> : 下载apk <br>
	 */
	private void downloadApk() {

		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {
			try {
				URL url = new URL(UpdateUrl);

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File file = new File(savePath);
				if (!file.exists()) {
					// mkdir creates only the last directory level of savePath.
					file.mkdir();
				}
				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte[] buf = new byte[1024];

				// 读取直到下载完成或被取消
				do {
					int numread = is.read(buf);
					count += numread;
					// For example, 512000 bytes read out of 1024000 gives 0.5 × 100 = 50.
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream; the progress message is still sent
					// before this check.
					if (numread <= 0) {

						// 下载完成通知安装
						mHandler.sendEmptyMessage(DOWN_OVER);

						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);

				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 
	 * <b>功能描述</b> : 安装apk <br>
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		// The installer is opened only when the file exists and its signatures match those of the
		// installed app.
		if (apkfile.exists() && isSignedAsInstalledPackage(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
			context.startActivity(i);

		}
	}

	private boolean isSignedAsInstalledPackage(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// The archive must parse, carry signatures and declare this app's own package name;
			// any exception also yields false.
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals needs the same number of signatures in the same order.
			return installed != null && installed.length > 0 && Arrays.equals(installed, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onSuccess(int method, Object response) {
		switch (method) {
		case 0:
			// Whatever the result, the progress dialog is dismissed through the handler.
			mHandler.sendEmptyMessage(0);
			UserStatusInfo userStatusInfo = (UserStatusInfo) response;
			// Code 1000 marks success, and only the first entry of the returned list is used.
			if (userStatusInfo.getCode() == 1000) {

				List<UserInfo> userInfo = userStatusInfo.getData();
				UserInfo info = userInfo.get(0);
				SHomeUserInfo sessionUserInfo = new SHomeUserInfo();

				sessionUserInfo.setUserId(userInfo.get(0).getId());
				sessionUserInfo.setUserAccount(userInfo.get(0).getAccount());
				// A null display name falls back to the account, and a null email becomes "".
				sessionUserInfo.setUserName(
						userInfo.get(0).getName() == null ? userInfo.get(0).getAccount() : userInfo.get(0).getName());
				sessionUserInfo.setUserEmail(userInfo.get(0).getEmail() == null ? "" : userInfo.get(0).getEmail());
				sessionUserInfo.setJsesSionId(userInfo.get(0).getSessionId());
				sessionUserInfo.setSysId(userInfo.get(0).getSystemCode());
				sessionUserInfo.setUserPhone(userInfo.get(0).getPhonenum());
				mSession.setUserInfo(sessionUserInfo);
				PushService.actionStart(context, mSession, info);
				AlarmService.actionStart(context, udpClient, info);

				// 记住用户名
				if (!mSession.isLogin()) {
					mSession.setUserName(etUserName.getText().toString());
					mSession.setPassword(MD5Pass);
				}
				mSession.setUdpIP(userInfo.get(0).getUdpIP());
				mSession.setUdpPort(userInfo.get(0).getUdpPort());
				mSession.setUserId(userInfo.get(0).getId());
				mSession.setJsessionId(userInfo.get(0).getSessionId());
				mSession.setSysId(userInfo.get(0).getSystemCode());
				mSession.setLogin(true);
				Log.i("kw", "jsesSionId received");
				// Leaving this screen waits for the version reply, handled in case 9.
				checkUpdate();
			} else {
				showShortToast(userStatusInfo.getDes());
				if (mSession.isLogin()) {
					mSession.setLogin(false);
				}
				// The form is shown again, so a failed auto-login falls back to manual entry.
				relativeAll.setVisibility(View.VISIBLE);
			}
			break;
		case 9:
			mHandler.sendEmptyMessage(9);
			VersionStatusInfo result = (VersionStatusInfo) response;
			if (result.getCode() == 1000) {
				// A null version keeps the earlier newVersionCode, which is null on the first
				// reply, so isNewer returns false and the main tabs open.
				if (result.getVerson() != null) {
					newVersionCode = result.getVerson();
				}
				// A null download path is stored as "".
				UpdateUrl = result.getDownLoadPath() == null ? "" : result.getDownLoadPath();
				if (isNewer(newVersionCode, versionName)) {
					showNoticeDialog(newVersionCode);
				} else {
					openActivity(MainTabActivity.class);
					finish();
				}
			} else {
				// A non-1000 version reply shows its message and opens nothing further.
				showShortToast(result.getDes());
			}
			break;
		}
	}

	@Override
	public void onError(int method, Object response) {
		// The error response is read as a numeric status code.
		int stateCode = Integer.valueOf(response.toString());
		switch (method) {
		case 0:
			mHandler.sendEmptyMessage(0);
			// Only 610 and 600 map to messages; other codes show no toast, but the form is still
			// restored.
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			if (mSession.isLogin()) {
				mSession.setLogin(false);
			}
			relativeAll.setVisibility(View.VISIBLE);
			break;
		case 9:
			// A version error only shows a toast; no screen is opened.
			mHandler.sendEmptyMessage(9);
			if (610 == stateCode) {
				showShortToast(R.string.shome_server_error);
			} else if (600 == stateCode) {
				showShortToast(R.string.shome_server_internet_error);
			}
			break;
		}
	}
}
