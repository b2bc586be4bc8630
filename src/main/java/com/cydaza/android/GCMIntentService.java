package com.cydaza.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * The GCM client's callbacks: keeps the registration id as pref "device_id"; a message (extras
 * msg, type, key1, key2, idx) raises the notification.receive broadcast and a notification whose
 * tap raises notification.click with TYPE, KEY1, KEY2, IDX (Main and NotificationList hear them).
 */
public class GCMIntentService extends GCMBaseIntentService {
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Lib.setPref(context, "device_id", registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		context.sendBroadcast(new Intent("com.cydaza.android.notification.receive").setPackage(context.getPackageName()));

		Intent click = new Intent("com.cydaza.android.notification.click").setPackage(context.getPackageName());
		click.putExtra("TYPE", intent.getStringExtra("type"));
		click.putExtra("KEY1", intent.getStringExtra("key1"));
		click.putExtra("KEY2", intent.getStringExtra("key2"));
		click.putExtra("IDX", intent.getStringExtra("idx"));
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(intent.getStringExtra("msg"))
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getBroadcast(context, 0, click, PendingIntent.FLAG_UPDATE_CURRENT))
				.build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, notification);
	}
}
