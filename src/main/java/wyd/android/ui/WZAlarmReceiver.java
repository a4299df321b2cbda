package wyd.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the alarm that WZNotification sets: starts WZAlarmService with the alarm's extras
 * (title, content).
 */
public class WZAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent service = new Intent(context, WZAlarmService.class);
		service.putExtras(intent);
		context.startService(service);
	}
}
