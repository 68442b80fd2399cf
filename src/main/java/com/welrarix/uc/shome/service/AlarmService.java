package com.welrarix.uc.shome.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.welrarix.uc.shome.UDPClient.UDPClient;
import com.elterix.home.app.UserInfo;

public class AlarmService extends Service {
	public static final String TAG = "SHome";
	static UserInfo user;
	static UDPClient udpClient;
	static Context context;

	public static void actionStart(Context ctx, UDPClient mudpClient,
			UserInfo muser) {
		// Kept in static fields so onDestroy can pass the same values back when it restarts the
		// service.
		user = muser;
		udpClient = mudpClient;
		context = ctx;
		Intent i = new Intent(ctx, AlarmService.class);
		ctx.startService(i);
	}

	public static void actionStop(Context ctx) {
		// Without the kept context onDestroy does not start the service again.
		context = null;
		Intent i = new Intent(ctx, AlarmService.class);
		ctx.stopService(i);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "onStart...");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "onDestroy...");
		super.onDestroy();
		// Restarts the service with the values kept from the last actionStart, so every stop but
		// actionStop (or one with nothing kept, as after the process was recreated) is followed by
		// a new start.
		if (context != null)
			this.actionStart(context, udpClient, user);
	}

}
