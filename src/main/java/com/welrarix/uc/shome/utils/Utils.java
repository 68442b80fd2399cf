/*
 * Stateless static helpers, each a thin wrapper over one Android service, formatter or view call.
 * None keeps state, so they may be called in any order.
 */
package com.welrarix.uc.shome.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class Utils {

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 本机IMEI，取不到时用ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		// Any exception from the telephony lookup, like a null id, falls through to ANDROID_ID.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if (imei != null) {
				return imei;
			}
		} catch (Exception e) {
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for basic info only; the call matters only for whether it throws
			// NameNotFoundException.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 当前时间，历史数据查询的起始时间
	 */
	public static String getDateNonce() {
		// Uses the default time zone and locale, to the second, with a new SimpleDateFormat each
		// call so no instance is shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 选项卡的标签视图
	 */
	public static View createTabView(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Padding is in pixels, 20 above and below, so its visual size depends on screen density.
		view.setPadding(0, 20, 0, 20);
		view.setText(text);
		return view;
	}
}
