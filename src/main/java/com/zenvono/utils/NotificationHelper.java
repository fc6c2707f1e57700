package com.zenvono.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Status-bar notifications for uploads and warnings. Each notification gets its own id, which
 * is always above 0.
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "transfers";
	private static final AtomicInteger nextId = new AtomicInteger(1000);

	private static NotificationManager manager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static void post(Context context, int id, NotificationCompat.Builder builder) {
		Notification notification = builder.build();
		NotificationManager manager = manager(context);
		if (Build.VERSION.SDK_INT >= 26) {
			// Newer systems show only notifications that belong to a channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW));
			notification = Notification.Builder.recoverBuilder(context, notification)
					.setChannelId(CHANNEL_ID).build();
		}
		manager.notify(id, notification);
	}

	/**
	 * Shows a one-off message that goes away when tapped.
	 *
	 * @param subText a third, smaller line
	 */
	public static void showNotification(Context context, int icon, String title, String text,
			String subText) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setSubText(subText)
				.setAutoCancel(true);
		post(context, nextId.incrementAndGet(), builder);
	}

	/**
	 * Prepares, but does not show, a progress notification at 0 %. Show it with notifyBuilder
	 * after setting its content intent.
	 *
	 * @return the new notification id and its builder
	 */
	public static Pair<Integer, NotificationCompat.Builder> createProgressNotification(
			Context context, int icon, String title, String text) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setWhen(System.currentTimeMillis())
				.setUsesChronometer(true)
				.setOngoing(true)
				.setProgress(100, 0, false);
		return new Pair<Integer, NotificationCompat.Builder>(nextId.incrementAndGet(), builder);
	}

	/**
	 * Shows (or refreshes) the notification with the builder's current content.
	 */
	public static void notifyBuilder(Context context,
			Pair<Integer, NotificationCompat.Builder> notification) {
		post(context, notification.first, notification.second);
	}

	/**
	 * Moves the progress bar to percent (0-100) and shows the change. Reaching 100 ends the
	 * ongoing state, so the notification can then be swiped away.
	 */
	public static void updateProgressNotification(Context context,
			Pair<Integer, NotificationCompat.Builder> notification, int percent) {
		notification.second.setProgress(100, percent, false).setOngoing(percent < 100);
		post(context, notification.first, notification.second);
	}

	public static void cancelNotification(Context context, int id) {
		manager(context).cancel(id);
	}

	/**
	 * @param extras put on the intent that starts the activity
	 * @param requestCode keeps intents for different notifications apart; the notification id
	 * @return an intent that starts activityClass in a new task
	 */
	public static PendingIntent getActivityPendingIntent(Context context, Class<?> activityClass,
			Bundle extras, int requestCode) {
		Intent intent = new Intent(context, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return PendingIntent.getActivity(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
