/*
 * Collects a local notification's fields in static state through separate setters: trigger time,
 * id, and a shared Bundle holding title and content. scheduleLocalNotification must come after the
 * setters. It copies the current bundle into a broadcast intent for WZAlarmReceiver and sets an
 * RTC alarm at m_time, keyed by m_id. removeLocalNotificationByNotiId rebuilds a matching pending
 * intent for a given id and cancels its alarm. setActivity also passes the activity to
 * WZAlarmService, which uses it for the notification's tap intent.
 */
package wyd.android.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WZNotification {
	private static int m_id;
	private static long m_time;
	private static Activity m_activity;
	private static PendingIntent pendingIntent;

	/**
	 * Shared across schedules, so a title or content set for one notification stays until it is
	 * overwritten.
	 */
	private static Bundle m_bundle = new Bundle();

	public static void setActivity(Activity activity) {
		m_activity = activity;
		WZAlarmService.setActivity(activity);
	}

	public static void setPushTimeWithString(String sTime) {
		try {
			// The pattern needs the full form including seconds, and parsing uses the device's
			// default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = formatter.parse(sTime);
			System.out.println("=========== \u93c3\u30e6\u6e61\u93cd\u714e\u7d21\u9356\u6828\u579a\u59e3\ue0a4\ue757\u6748\u64b3\u56ad ============");
			System.out.println(date.getTime());
			m_time = date.getTime();
		} catch (Exception e) {
			// On a parse failure m_time keeps its previous value, which starts at 0.
			System.out.println("setPushTimeWithString throw exception: "
					+ e.getMessage());
		}
	}

	public static void setPushContent(String content) {
		m_bundle.putString("content", content);
	}

	public static void setNotiId(int key) {
		System.out.println("setNotiId key=" + key);
		m_id = key;
	}

	public static boolean scheduleLocalNotification() {

		Intent intent = new Intent(m_activity, WZAlarmReceiver.class);
		intent.putExtras(m_bundle);
		System.out.print(m_bundle);
		// m_id is the request code. FLAG_UPDATE_CURRENT gives an existing matching pending intent
		// the new extras.
		pendingIntent = PendingIntent.getBroadcast(m_activity, m_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) m_activity.getSystemService(Context.ALARM_SERVICE);
		// RTC doesn't wake the device, and a trigger time already in the past fires at once.
		am.set(AlarmManager.RTC, m_time, pendingIntent);

		System.out.println("scheduleLocalNotification MSG_NOTIFY");
		return true;
	}

	public static void removeLocalNotificationByNotiId(int key) {
		System.out.println("removeLocalNotificationByNotiId key=" + key);
		AlarmManager am = (AlarmManager) m_activity
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(m_activity, WZAlarmReceiver.class);
		// Extras play no part in intent matching, so a bare intent with the same receiver class
		// and request code finds the scheduled pending intent.
		PendingIntent pi = PendingIntent.getBroadcast(m_activity, key, intent, 0);
		am.cancel(pi);
	}

	public static void setTitle(String text) {
		m_bundle.putString("title", text);
	}
	
	public static void openURL(String url)
	{
		Uri uri=Uri.parse(url);
		// Opens the URL in whichever app handles VIEW for it. startActivity throws
		// ActivityNotFoundException if no app does.
		Intent intent=new Intent("android.intent.action.VIEW",uri);
		m_activity.startActivity(intent);
	}
}
