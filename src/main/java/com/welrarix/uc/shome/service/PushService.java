/*
 * Runs the push connection as a started service. actionStart stores the Session in a static field
 * before starting the service. onStartCommand hands that Session to the UDPClient singleton and
 * runs login on a new thread, and onDestroy closes the client.
 */
package com.welrarix.uc.shome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welrarix.uc.shome.Session;
import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.elterix.home.app.UserInfo;

/**
 * 报警推送服务：登录后启动，在后台线程里用UDPClient登录推送服务器并接收报警；
 * 退出登录时停止，关闭UDP连接。
 */
public class PushService extends Service {
	private static final String TAG = "SHome";
	/**
	 * Must be set by actionStart before the service starts; if it is still null, that null is
	 * passed on to UDPClient.
	 */
	static Session session;

	/**
	 * Session不能放进Intent，先存在静态字段里，onStartCommand再取。
	 * user未使用：UDP登录信息取自session。
	 */
	public static void actionStart(Context ctx, Session msession, UserInfo user) {
		session = msession;
		Intent i = new Intent(ctx, PushService.class);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		Intent i = new Intent(ctx, PushService.class);
		ctx.stopService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "PushService start...");
		// Every start command spawns another login thread, so calling actionStart twice runs login
		// twice on the same client.
		final UDPClient client = UDPClient.getInstance(getApplicationContext(), session);
		client.setSession(session);
		// login()会阻塞（等待socket、发送后再等30秒开始心跳），不能在主线程执行
		new Thread(new Runnable() {
			@Override
			public void run() {
				client.login();
			}
		}).start();
		// Not restarted by the system after being killed, so a fresh process has no session until
		// actionStart runs again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "PushService stop...");
		UDPClient.close();
		super.onDestroy();
	}
}
