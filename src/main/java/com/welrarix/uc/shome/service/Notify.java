/*
 * Posts a high-importance alarm notification with the default sound, vibration and lights; tapping
 * it launches the given activity intent and dismisses it.
 */
package com.welrarix.uc.shome.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 报警通知：标题为titleId的字符串，内容为报警消息，点击打开intent
 */
public class Notify {

	private static final String CHANNEL_ID = "shome_alarm";

	/**
	 * On API 26 and above the channel is created on every call, with its name taken from the
	 * title. Because the request code is always 0, intents that differ only in extras share one
	 * PendingIntent, and FLAG_UPDATE_CURRENT gives it the newest extras.
	 */
	public static void notifcation(Context context, String message, Intent intent, int titleId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context.getString(titleId);
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
					NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle(title)
				.setContentText(message)
				.setTicker(message)
				.setContentIntent(pending)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		// 不同的报警消息各占一条通知
		manager.notify(message.hashCode(), builder.build());
	}
}
