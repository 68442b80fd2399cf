package com.welrarix.uc.shome.utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "SHome";

	/**
	 * msg may be null (e.getMessage()), which Log.e does not accept.
	 */
	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
