/*
 * Runs as a started service that can't be bound. Each start reads the title and content extras
 * from the intent and posts one auto-cancelling notification. The activity is stored statically
 * through setActivity, and the NotificationManager is fetched once and then cached in a static
 * field.
 */
package wyd.android.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Posts a notification built from the extras of the starting intent. It opens the static activity's
 * class, or the app's launcher when the alarm fires in a process where the game never set it.
 */
public class WZAlarmService extends Service
{

	private static Activity m_activity;
	private static NotificationManager m_manager;
	
	public static void setActivity(Activity activity)
	{
		m_activity = activity;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		System.out.println("WZAlarmService onStart");
		// The extras must be present, because bundle is dereferenced below with no null check.
		Bundle bundle = intent.getExtras();
		System.out.print(bundle);
		if (m_manager == null)
			m_manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = m_activity != null ? new Intent(m_activity, m_activity.getClass())
				: getPackageManager().getLaunchIntentForPackage(getPackageName());
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the activity forward instead of
		// stacking a new one.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT makes every post reuse one pending intent,
		// updated in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(android.R.drawable.ic_dialog_alert, bundle.getString("content"), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		notification.setLatestEventInfo(getApplicationContext(), bundle.getString("title"), bundle.getString("content"), pendingIntent);
		// The fixed id 0 makes each alarm replace the notification already shown rather than add
		// another.
		m_manager.notify(0, notification);
	}
}
