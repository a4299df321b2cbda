/*
 * Posts and cancels a single status-bar notification for an Activity, and tapping it relaunches
 * that Activity. showNotification stores the title, content, icon and link and then calls
 * NotifyFunc(true), while cancelNotification calls NotifyFunc(false). Both use the same id, so a
 * new show replaces the previous notification and a cancel removes it. expandNotify separately
 * opens the notification panel through reflection.
 */
package wyd.android.push.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;

public class NotificationUtil
{
	private static final String TAG = "NotificationUtil";
	
	/**
	 * Static, so it is shared by every instance; each show adds one and nothing decrements it, so
	 * the badge number keeps growing.
	 */
	private static int iNumbers = 0;
	/**
	 * Stays 0, so every instance posts and cancels the same notification slot.
	 */
	private int iId = 0;

	private String strTitle = "";
	private String strContent = "";
	private int iIcon = 0;
	private String strLink = "";

	private Activity activity = null;

	private static final void PrintLog(String log)
	{
		if (log.length() > 0)
		{
			Log.i(TAG, log);
		}
	}

	/**
	 * The Activity must not be null: it is dereferenced for logging and later supplies the system
	 * service, the context and the launch class.
	 */
	public NotificationUtil(Activity activity)
	{
		PrintLog(activity.toString());
		PrintLog(activity.getApplicationContext().toString());
		PrintLog(activity.getClass().toString());
		PrintLog(activity.toString());

		this.activity = activity;
	}

	public void showNotification(String title, String content, int icon,
			String link)
	{
		PrintLog("ShowNotification");
		this.strTitle = title;
		this.strContent = content;
		this.iIcon = icon;
		this.strLink = link;
		
		PrintLog("Title: " + this.strTitle);
		PrintLog("Content: " + this.strContent);
		PrintLog("Icon: " + this.iIcon);
		PrintLog("Link: " + this.strLink);
		
		NotifyFunc(true);
	}

	public void cancelNotification()
	{
		PrintLog("cancelNotification");
		NotifyFunc(false);
	}

	private void NotifyFunc(boolean isShow)
	{
		NotificationManager	notiMngr	=	(NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);

		if (isShow)
		{
			Notification notification = new Notification(iIcon, strTitle, System.currentTimeMillis());
			Intent intent  = new Intent(Intent.ACTION_MAIN);    
			intent.addCategory(Intent.CATEGORY_LAUNCHER);    
			intent.setClass(activity.getApplicationContext(), activity.getClass());    
			// A MAIN/LAUNCHER intent with these flags brings the app's task forward much as a
			// launcher tap does, rather than stacking a new copy of the Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent = PendingIntent.getActivity(this.activity, 0, intent, 0);
			notification.setLatestEventInfo(this.activity, strTitle, strContent, pendingIntent);

			// AUTO_CANCEL removes the notification when it is tapped, and NO_CLEAR keeps it
			// through a clear-all.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			
			iNumbers++;
			notification.number = iNumbers;
			PrintLog("notification.number: " + iNumbers);

			// The pattern alternates off and on durations in ms: wait 100, vibrate 250, wait 500,
			// vibrate 500.
			long ls[] = { 100, 250, 500, 500 };
			notification.vibrate = ls;

			notiMngr.notify(iId, notification);
		}
		else
		{
			notiMngr.cancel(iId);
		}
	}
	
	/**
	 * The service and StatusBarManager.expandNotificationsPanel are reached by reflection. If any
	 * lookup or the invoke throws, the stack trace is printed and nothing else happens.
	 */
	public void expandNotify()
	{
		try
		{
			Object sbs = activity.getSystemService("statusbar");
			Class<?> StatusBarManager = Class.forName("android.app.StatusBarManager");
			if (sbs != null)
			{
				Method expand = StatusBarManager.getMethod(
						"expandNotificationsPanel", new Class[] {});
				expand.setAccessible(true);
				expand.invoke(sbs, new Object[] {});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
