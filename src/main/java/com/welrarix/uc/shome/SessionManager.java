/*
 * Keeps login session values and alert settings in the default shared preferences and persists
 * changes it receives as an Observer. Each Pair of key and value is queued under the queue's lock,
 * and one writer thread at a time drains the queue into a single editor. The writer encrypts the
 * seven string keys and stores the five flag keys as booleans, then applies the batch and drains
 * again if more arrived. readPreference returns the twelve values as they are stored.
 */
package com.welrarix.uc.shome;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.welrarix.encrypt.utils.SecurityUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;

public class SessionManager implements Observer{

	
	/**
	 * Created lazily by get; the Context passed on that first call is the one kept for the
	 * process.
	 */
	private static SessionManager mInstance;

	private SharedPreferences mPreferences;

	/**
	 * Looked up once when the class loads; null when Editor has no apply method, which makes apply
	 * fall back to commit.
	 */
	private static final Method sApplyMethod = findApplyMethod();

	/**
	 * The running writer; null or not alive means a new one must be started. Read and written only
	 * while holding the mUpdateQueue lock.
	 */
	private Thread mCurrentUpdateThread;

	/**
	 * Pending writes in arrival order; the list itself is also the lock guarding
	 * mCurrentUpdateThread.
	 */
	private LinkedList<Pair<String, Object>> mUpdateQueue = new LinkedList<Pair<String, Object>>();
	
	private Context mContext;

	private SessionManager(Context context) {
		synchronized(this){
			mContext = context;
			if (mPreferences == null) {
				mPreferences = PreferenceManager
						.getDefaultSharedPreferences(mContext);
			}
		}
	}
	
	public static SessionManager get(final Context context){
		if(mInstance == null){
				mInstance = new SessionManager(context);
		}
		return mInstance;
	}
	
	/**
	 * 读取设置
	 */
	public HashMap<String, Object> readPreference(){
		HashMap<String, Object> data = new HashMap<String, Object>();
		String username = mPreferences.getString("shared_login_name", "");
		String password = mPreferences.getString("shared_login_pass", "");
		String userId = mPreferences.getString("shared_user_id", "");
		String jsessionId = mPreferences.getString("shared_jsession_id", "");
		String sysId = mPreferences.getString("shared_sys_id", "");
		String udpIP = mPreferences.getString("shared_udp_ip", "");
		String udpPort = mPreferences.getString("shared_udp_port", "");
		boolean isLogin = mPreferences.getBoolean("shared_is_login", false);
		boolean isFirstLogin = mPreferences.getBoolean("shared_is_first_login", true);
		boolean vibrate = mPreferences.getBoolean("vibrate", false);
		boolean flash = mPreferences.getBoolean("flash", false);
		boolean volume = mPreferences.getBoolean("volume", false);
		data.put("shared_login_name", username);
		data.put("shared_login_pass", password);
		data.put("shared_user_id", userId);
		data.put("shared_jsession_id", jsessionId);
		data.put("shared_sys_id", sysId);
		data.put("shared_udp_ip", udpIP);
		data.put("shared_udp_port", udpPort);
		data.put("shared_is_login", isLogin);
		data.put("shared_is_first_login", isFirstLogin);
		data.put("vibrate", vibrate);
		data.put("flash", flash);
		data.put("volume", volume);
		return data;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof Pair<?, ?>) {
			synchronized (mUpdateQueue) {
				if (data != null)
					mUpdateQueue.add((Pair<String, Object>) data);
			}
			writePreferenceSlowly();
		}
	}
	
	/**
	 * A new writer is started only if no earlier one is running; otherwise the running writer takes
	 * the entry before it ends (it ends only with the queue empty, under the queue lock).
	 */
	private void writePreferenceSlowly() {
		synchronized (mUpdateQueue) {
			if (mCurrentUpdateThread == null || !mCurrentUpdateThread.isAlive()) {
				mCurrentUpdateThread = new Thread() {
					public void run() {
						writePreference();
					}
				};
				mCurrentUpdateThread.setPriority(Thread.MAX_PRIORITY);
				mCurrentUpdateThread.start();
			}
		}
	}

	private void writePreference() {
		// One editor per drain pass, so every entry queued at that moment goes to disk in a single
		// apply.
		Editor editor = mPreferences.edit();
		synchronized (mUpdateQueue) {
			while (!mUpdateQueue.isEmpty()) {
				Pair<String, Object> object = mUpdateQueue.remove();
				String key = object.first;
				// A key matching neither list is removed from the queue and written nowhere.
				if ("shared_login_name".equals(key)
						|| "shared_login_pass".equals(key)
						|| "shared_user_id".equals(key)
						|| "shared_jsession_id".equals(key)
						|| "shared_sys_id".equals(key)
						|| "shared_udp_ip".equals(key)
						|| "shared_udp_port".equals(key)) {
					try {
						// String.valueOf turns a null value into the text "null" before
						// encryption; if encrypt throws, only this entry is skipped.
						editor.putString(key, SecurityUtil.encrypt(String.valueOf(object.second)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if ("shared_is_login".equals(key)
						|| "shared_is_first_login".equals(key)
						|| "vibrate".equals(key)
						|| "flash".equals(key)
						|| "volume".equals(key)) {
					try {
						// Boolean.valueOf gives true only for "true" in any letter case, so "1"
						// stores false; a null value throws, is caught, and only this entry is
						// skipped.
						editor.putBoolean(key,
								Boolean.valueOf(object.second.toString()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		// Applied outside the lock, so updates can keep queueing meanwhile. This thread is still
		// alive, so they are picked up by the check below rather than by a new thread.
		apply(editor);
		synchronized (mUpdateQueue) {
			if (mUpdateQueue.isEmpty()) {
				mCurrentUpdateThread = null;
				return;
			}
		}
		// 写入期间又有新的设置
		writePreference();
	}
	
	private static Method findApplyMethod() {
		try {
			Class cls = SharedPreferences.Editor.class;
			return cls.getMethod("apply");
		} catch (NoSuchMethodException unused) {
			return null;
		}
	}

	/**
	 * Prefers the asynchronous apply; if it is missing or its reflective call throws, the
	 * synchronous commit writes instead.
	 */
	public static void apply(Editor editor) {
		if (sApplyMethod != null) {
			try {
				sApplyMethod.invoke(editor);
				return;
			} catch (InvocationTargetException unused) {
			} catch (IllegalAccessException unused) {
			}
		}
		editor.commit();
	}
	
}
