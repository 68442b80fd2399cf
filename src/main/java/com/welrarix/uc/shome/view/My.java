/*
 * Runs the "My" settings screen: initView binds the rows to onClick, which opens sub-screens,
 * opens a browser, starts a version check or confirms logout. A version check calls
 * SHomeApi.getVersion, and the answer returns through onSuccess with method 9. If the server
 * version is newer, showNoticeDialog leads to showDownloadDialog, which starts a background thread
 * running mdownApkRunnable. That thread shares progress, interceptFlag and UpdateUrl with the main
 * thread and reports through mHandler, whose DOWN_OVER case calls installApk. Back presses use the
 * static exitTime so that two presses within two seconds send the user to the home screen.
 */
package com.welrarix.uc.shome.view;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.welrarix.uc.shome.net.ApiRequestListener;
import com.welrarix.uc.shome.net.SHomeApi;
import com.welrarix.uc.shome.service.PushService;
import com.welrarix.uc.shome.utils.DataClernUtil;
import com.welrarix.uc.shome.view.util.BaseActivity;
import com.welrarix.uc.shome.view.util.DialogShow;
import com.welrarix.uc.shome.view.util.LoginInfoDBManager;
import com.welrarix.uc.shome.view.util.ProgressShow;
import com.welrarix.uc.shome.view.util.TopBarUtil;
import com.elterix.home.app.UserInfo;
import com.elterix.home.app.loginDBInfo;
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

/***
 * 
 * <p>
 * Description: “我的”视图
 * <p>
 * 
 */
public class My extends BaseActivity implements ApiRequestListener, View.OnClickListener {

	/**
	 * 我的账户
	 */
	private RelativeLayout layAccount;

	/**
	 * 分享管理
	 */
	private RelativeLayout layShareManage;

	/**
	 * 消息提醒
	 */
	private RelativeLayout layNewsTips;

	/**
	 * 修改密码
	 */
	private RelativeLayout layChangePassword;

	/**
	 * 网关设置
	 */
	private RelativeLayout layGatewaySetting;

	/**
	 * 版本更新
	 */
	private TextView textViewUpdate;

	/**
	 * 隐私政策
	 */
	private RelativeLayout layPrivacyPolicy;

	/**
	 * 退出
	 */
	private Button btnQuit;

	/**
	 * 版本信息（展示）
	 */
	private TextView txtVersionInfo;

	/**
	 * 版本信息（赋值）
	 */
	private String mVersionInfo = "V" + "1.2";

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 进度条窗体
	 */
	private ProgressShow progressDialog;

	/**
	 * 版本号
	 */
	private int versionCode;

	/**
	 * Sent after every chunk read, so the handler copies progress into mProgress on the main
	 * thread.
	 */
	private static final int DOWN_UPDATE = 1;

	/**
	 * 下载完成
	 */
	private static final int DOWN_OVER = 22;

	/**
	 * 获取到的新的版本号
	 */
	private String newVersionCode;

	private String packageNames;

	/**
	 * 包信息
	 */
	PackageInfo packageinfo;

	private TextView myAccountText;
	List<UserInfo> userInfo;
	/**
	 * 软件保存路径
	 */
	private static final String savePath = Environment.getExternalStorageDirectory() + "/SmartHomeApk/";

	/**
	 * Apk Name
	 */
	private static final String saveFileName = savePath + "BocoSHome.apk";

	/**
	 * Download percentage, written by the download thread and read by mHandler; for example 512000
	 * of 1024000 bytes gives 50.
	 */
	private int progress;

	private String UpdateMemo;
	private String UpdateUrl;
	private int UpdateType;
	private String versionName = "";

	/**
	 * 更新 提示框
	 */
	private Dialog noticeDialog;

	/**
	 * 下载更新 等待框
	 */
	private Dialog downloadDialog;

	/**
	 * showNoticeDialog appends UpdateMemo to this text, and onSuccess sets UpdateMemo to the new
	 * version string.
	 */
	private String updateMsg = "有最新的软件包,需要下载吗？\r\n" + "更新信息：\r\n";

	private Thread downLoadThread;

	/**
	 * Static, so it outlives a single instance of this screen; starting at 0 makes the first back
	 * press always show the exit toast.
	 */
	private static long exitTime = 0;

	/**
	 * 是否取消更新
	 */
	private boolean interceptFlag = false;

	/**
	 * Inflated in showDownloadDialog before the download thread starts, because the DOWN_UPDATE
	 * case writes to it.
	 */
	private ProgressBar mProgress;
	private LoginInfoDBManager manager;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views the download
	 * thread must not touch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_UPDATE:
					mProgress.setProgress(progress);
					break;
				// Dismisses the progress window first and then checks and launches the downloaded
				// package.
				case DOWN_OVER:
					downloadDialog.dismiss();
					installApk();
					break;
				// Message 9 only closes progressDialog.
				case 9:
					progressDismiss(progressDialog);
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Runs on downLoadThread and streams UpdateUrl into saveFileName in 1024-byte chunks, posting
	 * DOWN_UPDATE after each read. It stops at end of stream or when the cancel button sets
	 * interceptFlag. An IOException is only printed, so DOWN_OVER is not sent and the download
	 * dialog stays open.
	 */
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(UpdateUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				// mkdir creates only the last directory level, under external storage.
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}

				File apkFile = new File(saveFileName);
				FileOutputStream fos = new FileOutputStream(apkFile);

				int count = 0;
				byte buf[] = new byte[1024];

				do {
					//循环读取文件
					int numread = is.read(buf);
					count += numread;
					//更新进度
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at end of stream, and only that end case sends DOWN_OVER; a
					// cancelled loop exits without it.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				//点击取消
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void initView() {
		// Set before anything else, since the dialogs and TopBarUtil below use context.
		context = this;
		setContentView(R.layout.shome_ui_my);
		manager = new LoginInfoDBManager(context);
		//版本信息
		txtVersionInfo = (TextView) findViewById(R.id.shome_my_version_information_content);
		txtVersionInfo.setText(mVersionInfo);
		//我的账户
		layAccount = (RelativeLayout) findViewById(R.id.shome_my_account);
		//账号
		myAccountText = (TextView) findViewById(R.id.shome_textView_my_account);
		// With no user in the session, login is cleared, push is stopped and the login screen
		// opens, but the method keeps binding views afterwards.
		if (null == mSession.getUserInfo()) {
			mSession.setLogin(false);
			PushService.actionStop(this.getApplicationContext());
			openActivity(LoginActivity.class);
			finish();
			mModule.exit();
		} else
			myAccountText.setText(mSession.getUserInfo().getUserAccount());
		//分享管理
		layShareManage = (RelativeLayout) findViewById(R.id.shome_my_share_manage);
		//消息提醒
		layNewsTips = (RelativeLayout) findViewById(R.id.shome_my_news_tips);
		//修改密码
		layChangePassword = (RelativeLayout) findViewById(R.id.shome_my_change_password);
		//网关配置
		layGatewaySetting = (RelativeLayout) findViewById(R.id.shome_my_gateway_setting);
		//版本更新
		textViewUpdate = (TextView) findViewById(R.id.shome_my_version_update);
		//隐私政策
		layPrivacyPolicy = (RelativeLayout) findViewById(R.id.shome_my_privacy_policy);
		//退出按钮
		btnQuit = (Button) findViewById(R.id.shome_my_quit);

		layAccount.setOnClickListener(this);
		layShareManage.setOnClickListener(this);
		layNewsTips.setOnClickListener(this);
		layChangePassword.setOnClickListener(this);
		layGatewaySetting.setOnClickListener(this);
		textViewUpdate.setOnClickListener(this);
		layPrivacyPolicy.setOnClickListener(this);
		btnQuit.setOnClickListener(this);
		//获取当前版本号
		try {
			// Reads the installed version; if this fails, versionName stays "" and the label shows
			// just "V".
			PackageManager packageManager = this.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
			versionCode = packInfo.versionCode;
		} catch (Exception e) {

		}

		textViewUpdate.setText("V" + versionName);

		// Registers this screen with mModule, whose exit() the logout path calls.
		mModule.addActivity(this);
	}

	@Override
	protected void initActionbar() {
		super.initActionbar();
		// The visibility array matches the view array in order: left and right stay invisible and
		// only the title shows.
		TopBarUtil.createTopBar(context,
				new View[] { findViewById(R.id.shome_title_left), findViewById(R.id.shome_title_right), findViewById(R.id.shome_title_content) },
				new int[] { View.INVISIBLE, View.INVISIBLE, View.VISIBLE }, getString(R.string.shome_app_name));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//我的账户
			case R.id.shome_my_account:
				openActivity(MyAccount.class);
				break;
			//分享管理
			case R.id.shome_my_share_manage:
				openActivity(MyShareManage.class);
				break;
			//消息提醒
			case R.id.shome_my_news_tips:
				openActivity(MyMessageConfiguration.class);
				break;
			//修改密码
			case R.id.shome_my_change_password:
				openActivity(MyChangePassword.class);
				break;
			//网关配置
			case R.id.shome_my_gateway_setting:
				//调用安装好的浏览器
				Uri uri = Uri.parse("http://gateway.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			//版本更新
			case R.id.shome_my_version_update:
				// Asynchronous: the reply comes back through onSuccess (method 9) or onError.
				SHomeApi.getVersion(context, this, versionName);
				break;
			//隐私政策
			case R.id.shome_my_privacy_policy:
				openActivity(MyPrivacyPolicy.class);
				break;
			//退出当前账号
			case R.id.shome_my_quit:
				final DialogShow dlgDelete = new DialogShow(context, R.style.SHome_DialogTheme);
				dlgDelete.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
				dlgDelete.setMode(DialogShow.TAG_MULTI_MODE);
				dlgDelete.setTitle(R.string.shome_dialog_title);
				dlgDelete.setContentMode(DialogShow.TXT_TEXT_MODE);
				dlgDelete.setMessage("确定退出当前账号？");
				dlgDelete.setPositive(R.string.shome_dialog_send, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Keeps the saved login with an empty password, clears caches, databases
						// and app data, then writes the record again through a new manager. The
						// account name survives the wipe but the password does not.
						loginDBInfo user=manager.query();
						manager.deleteAll();
						user.setPassword("");
						manager.add(user);
						ActivityManager am = (ActivityManager) My.this.getSystemService(Context.ACTIVITY_SERVICE);
						am.killBackgroundProcesses("com.cms.iermu");
						DataClernUtil.cleanInternalCache(My.this.getApplicationContext());
						DataClernUtil.cleanDatabases(My.this.getApplicationContext());
						DataClernUtil.cleanApplicationData(My.this.getApplicationContext());
						UDPClient.close();
						manager = new LoginInfoDBManager(context);
						manager.add(user);
						Log.e("退出 ： ","已执行。。。。。。。。。。。。。");
						mSession.setLogin(false);
						PushService.actionStop(My.this.getApplicationContext());
						// Clears the session id before the login screen opens.
						mSession.getUserInfo().setJsesSionId(null);
						openActivity(LoginActivity.class);
						finish();
						mModule.exit();
						dlgDelete.dismiss();
						// Ends the whole process after finishing activities through mModule.
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
				dlgDelete.setNegative(R.string.shome_dialog_cancel, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlgDelete.dismiss();
					}
				});
				dlgDelete.show();
				break;
			default:
				break;
		}
	}

	private void exitApp(){
		// First press shows a toast and stamps the time. A press within 2000 ms then goes home
		// without updating exitTime. For example, presses at 10000 and 11500 go home, and a
		// further press at 12500 shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			showShortToast(getString(R.string.shome_sys_exit));
			exitTime = System.currentTimeMillis();
		} else { //home
			Intent i= new Intent(Intent.ACTION_MAIN);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never finishes this screen directly.
		exitApp();
	}

	/***
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		// Shows the fixed prompt followed by the new version string.
		builder.setMessage(updateMsg + UpdateMemo);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining closes the screen: UpdateType 0 also opens MainTabActivity first, and
				// any other value only finishes.
				dialog.dismiss();
				// 强制更新和 普通更新的返回按钮处理
				if (UpdateType == 0) {
					dialog.dismiss();
					openActivity(MainTabActivity.class);
					finish();
				} else {
					finish();
				}
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/***
	 * 下载更新对话框
	 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");

		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.shome_update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);

		builder.setView(v);
		// Cancelling sets interceptFlag, so the loop stops after its current chunk, and the
		// partial file remains on disk.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			// 取消下载
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
				if (UpdateType == 0) {
					dialog.dismiss();
					openActivity(MainTabActivity.class);
					finish();
				} else {
					finish();
				}
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();

		// Starts only after mProgress and downloadDialog exist, because the handler uses both.
		downloadApk();
	}

	/**
	 * 下载apk 线程
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/***
	 * 安装软件
	 */
	private void installApk() {
		// Installs only a file that exists and passes hasSameSignature; a mismatched file is
		// deleted.
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!hasSameSignature(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/***
	 * 校验安装包与当前应用的包名和签名是否一致
	 */
	private boolean hasSameSignature(File apkfile) {
		// Returns false for an unreadable archive, no signatures, a different package name, or any
		// exception. Otherwise it compares the installed and archive signature arrays element by
		// element in order.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		//软件版本更新
			case 9:
				VersionStatusInfo result = (VersionStatusInfo) obj;
				// Code 1000 means success; for any other code the server's description is shown.
				if (result.getCode() == 1000) {
					// A null version keeps the value from a previous check.
					if (result.getVerson() != null)
						newVersionCode = result.getVerson();
					// A null download path becomes "".
					UpdateUrl = result.getDownLoadPath() == null ? "" : result.getDownLoadPath();
					UpdateMemo = newVersionCode;
					// Compares the dot-separated parts as numbers, so "1.10" is newer than "1.9".
					if (LoginActivity.isNewer(newVersionCode, versionName))
						showNoticeDialog();
					else
						showShortToast("最新版本");
				} else {
					showShortToast(result.getDes());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onError(int method, Object obj) {
		// obj must hold a number, or Integer.valueOf throws NumberFormatException; codes other
		// than 610 and 600 show nothing.
		int stateCode = Integer.valueOf(obj.toString());
		if (610 == stateCode) // 系统异常
			showShortToast(R.string.shome_server_error);
		else if (600 == stateCode) // 网络异常
			showShortToast(R.string.shome_server_internet_error);
	}

}
