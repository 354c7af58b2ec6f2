/*
 * Builds one ongoing notification with a custom layout and posts or cancels it under a fixed id.
 * The constructor prepares the parts in order: a MainActivity intent wrapped with its parent stack
 * as the tap target, a pending intent for the layout's icon button that opens MainActivity, one
 * for the turn-off button that broadcasts to NotificationButtonTurnOffClickReceiver, the remote
 * views binding those two buttons, then the builder and the notification manager. start and stop
 * can be called repeatedly, since notify with the same id replaces the shown notification.
 */
package com.rennenia.antimosquito.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.rennenia.antimosquito.MainActivity;
import com.freeandroidgames.antimosquito.R;

public class NotificationHelper {

	/**
	 * Shared by every instance, so one helper can cancel a notification that another helper
	 * posted.
	 */
	private static final int NOTIFICATION_ID = 0;

	private Intent mainActivityIntent;
	private TaskStackBuilder taskStackBuilder;
	private PendingIntent pendingIntentForMainActivity;
	private NotificationManager notificationManager;
	private RemoteViews remoteViews;
	private PendingIntent pendingIntentForClickIcon;
	private PendingIntent pendingIntentForClickTurnOff;
	private NotificationCompat.Builder notificationBuilder;

	/**
	 * The two button pending intents must exist before setupRemoteView binds them, and the remote
	 * views before the builder uses them.
	 */
	public NotificationHelper(final Context context) {
		initMainActivityIntent(context);
		initTaskStackBuilder(context);
		initPendingIntentForMainActivity();
		pendingIntentForClickIcon = setupPendingIntentForClickIcon(context);
		pendingIntentForClickTurnOff = setupPendingIntentForClickTurnOff(context);
		setupRemoteView(context);
		setupNotificationBuilder(context, pendingIntentForMainActivity, remoteViews);
		initNotificationManager(context);
	}

	public void start() {
		notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
	}

	public void stop() {
		notificationManager.cancel(NOTIFICATION_ID);
	}

	private void initMainActivityIntent(Context context) {
		mainActivityIntent = new Intent(context, MainActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward, closing activities
		// above it, instead of stacking a new copy.
		mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mainActivityIntent.setClass(context.getApplicationContext(),
				MainActivity.class);
	}

	private void initTaskStackBuilder(final Context context) {
		taskStackBuilder = TaskStackBuilder.create(context);
		taskStackBuilder.addParentStack(MainActivity.class);
		taskStackBuilder.addNextIntent(mainActivityIntent);
	}

	private void initPendingIntentForMainActivity() {
		// FLAG_UPDATE_CURRENT reuses a matching pending intent with request code 0 but refreshes
		// its extras.
		pendingIntentForMainActivity = taskStackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private PendingIntent setupPendingIntentForClickIcon(final Context context) {
		final Intent clickIntent = new Intent(context, MainActivity.class);
		// Opens MainActivity from the layout's icon button; it is an activity intent, so it does
		// not clash with the broadcast below despite the same request code.
		return PendingIntent.getActivity(context, 0, clickIntent, 0);
	}

	private PendingIntent setupPendingIntentForClickTurnOff(final Context context) {
		final Intent clickIntent = new Intent(context,
				NotificationButtonTurnOffClickReceiver.class);
		return PendingIntent.getBroadcast(context, 0, clickIntent, 0);
	}

	private void setupRemoteView(final Context context) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
		remoteViews.setOnClickPendingIntent(R.id.icon_button, pendingIntentForClickIcon);
		remoteViews.setOnClickPendingIntent(R.id.turn_off_button, pendingIntentForClickTurnOff);
	}

	private void setupNotificationBuilder(final Context context, final PendingIntent pendingIntent, final RemoteViews remoteViews) {
		 notificationBuilder = new NotificationCompat.Builder(
					context);
		 notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_ico);
		 // An ongoing notification cannot be swiped away; it goes only through stop, reached via
		 // the turn-off button or turnOff.
		 notificationBuilder.setOngoing(true);
		 notificationBuilder.setContentIntent(pendingIntent);
		 notificationBuilder.setContent(remoteViews);
	}

	private void initNotificationManager(Context context) {
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

}
