/*
 * Common base for the app's screens. onCreate fills the session, activity registry and resources
 * fields before it calls the empty hooks in a fixed order, so subclasses override only the hooks
 * they need and can use those fields inside them. The other methods are helpers for starting
 * screens, a sized progress dialog, input checks that toast and return false, the camera
 * permission, and launching or fetching the camera app.
 */
package com.welrarix.uc.shome.view.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.welrarix.uc.shome.R;
import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.utils.MD5;

/**
 * 界面基类：onCreate中依次调用initView、initData、initActionbar（标题栏要用initData取得的界面参数）
 */
public class BaseActivity extends Activity {

	protected Session mSession;

	protected ActivityModule mModule;

	protected Resources mResources;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSession = Session.get(this);
		mModule = ActivityModule.getInstance();
		mResources = getResources();
		initView();
		initData();
		initActionbar();
		// lazyload runs last, after the title bar is built.
		lazyload();
	}

	/** 设置布局，查找控件 */
	protected void initView() {
	}

	/** 标题栏 */
	protected void initActionbar() {
	}

	/** 加载数据 */
	protected void initData() {
	}

	/** 界面建好后加载服务器数据 */
	protected void lazyload() {
	}

	protected void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	protected void openActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected ProgressShow getProgressDialog(int resId) {
		ProgressShow dialog = new ProgressShow(this, R.style.SHome_DialogTheme);
		dialog.setScreenWidth(getResources().getDisplayMetrics().widthPixels);
		dialog.setScreenHeight(getResources().getDisplayMetrics().heightPixels);
		dialog.setMessage(resId);
		return dialog;
	}

	protected void progressDismiss(ProgressShow dialog) {
		// Accepts null or an already hidden dialog, so callers may call it more than once.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 输入框为空时提示并返回false */
	protected boolean isCheckEdt(EditText edt, int resId) {
		if (edt.getText().toString().trim().length() == 0) {
			showShortToast(resId);
			return false;
		}
		return true;
	}

	/** 密码不能为空，不少于6位 */
	protected boolean isrightfulPwd(EditText edt) {
		if (!isCheckEdt(edt, R.string.shome_password_empty)) {
			return false;
		}
		// Emptiness is checked on the trimmed text but length on the raw text, so spaces count
		// toward the six.
		if (edt.getText().toString().length() < 6) {
			showShortToast("密码不能少于6位");
			return false;
		}
		return true;
	}

	/** 11位手机号 */
	protected boolean isPhoneNum(EditText edt) {
		if (!isCheckEdt(edt, R.string.shome_phone_empty)) {
			return false;
		}
		// Must be 1 followed by exactly ten more digits, eleven in all, after trimming.
		if (!edt.getText().toString().trim().matches("1\\d{10}")) {
			showShortToast("手机号格式不正确");
			return false;
		}
		return true;
	}

	/** 是否有摄像头权限；没有时向用户申请，用户允许后再点一次即可扫描 */
	protected boolean isCameraGranted() {
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// The request code is 0; this returns false at once and the user's answer arrives later in
		// onRequestPermissionsResult.
		requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		return false;
	}

	/** 启动已安装的应用 */
	protected void openApp(String packageName, Intent intent) {
		Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
		// null when the package is not installed, in which case nothing happens.
		if (launch != null) {
			launch.putExtras(intent);
			startActivity(launch);
		}
	}

	/** 摄像头应用的令牌：用户与设备序列号的摘要 */
	protected String getGeruiliToken(boolean setting, String serialno) {
		// The MD5 input is the user id, then "Setting" or "MyLive", then the serial number, joined
		// without separators.
		return MD5.getHashString(mSession.getUserId() + (setting ? "Setting" : "MyLive") + serialno);
	}

	/** 到应用市场下载摄像头应用 */
	protected void doDownloadBackground() {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cms.iermu")));
		} catch (Exception e) {
			showShortToast("未找到应用市场");
		}
	}

	protected void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
