/*
 * Fetches the system NotificationManager on the first call and keeps it in a static field; later
 * calls return that same object and ignore their context.
 */
package net.dravator.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 单例的NotificationManager
 */
public class NotificationManagerUnits {
	private static NotificationManager notificationManager;

	public static NotificationManager getInstance(Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		}
		return notificationManager;
	}

}
