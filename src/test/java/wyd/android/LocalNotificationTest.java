/*
 * Follows a local notification from the static WZNotification setters through a scheduled alarm,
 * its broadcast receiver and the service that posts the notification. Each test starts the
 * HelloLua activity and reads pending alarms and posted notifications from Robolectric shadows.
 * The title, content, time and id are static, so they must be set before scheduleLocalNotification
 * reads them, and they persist into later calls until overwritten. The tests also cover cancelling
 * one alarm by id and opening a link in a view activity.
 */
package wyd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.privelix.sdkMethod.EgameSplash;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.List;

import wyd.android.ui.WZAlarmReceiver;
import wyd.android.ui.WZAlarmService;
import wyd.android.ui.WZNotification;

/** Local notifications: WZNotification -> alarm -> WZAlarmReceiver -> WZAlarmService. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Owns the activity's lifecycle; stopGame drives it through pause, stop and destroy after each
     * test.
     */
    private ActivityController<HelloLua> controller;
    private HelloLua game;
    private AlarmManager alarms;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(HelloLua.class).setup();
        game = controller.get();
        // The shadow of this AlarmManager lists the alarms the code has set.
        alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /**
     * Sets every static field in turn and then schedules, failing the test if scheduling does not
     * report success.
     */
    private static void schedule(int id, String time) {
        WZNotification.setTitle("Energy");
        WZNotification.setPushContent("Your energy is full");
        WZNotification.setPushTimeWithString(time);
        WZNotification.setNotiId(id);
        assertTrue(WZNotification.scheduleLocalNotification());
    }

    /**
     * The pending alarms that have not been cancelled.
     */
    private List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms).getScheduledAlarms();
    }

    @Test
    public void aScheduledAlarmFiresIntoANotificationThatOpensTheGame() throws Exception {
        // An early schedule under id 5 with an old title; since only two alarms remain at the end,
        // the later schedule under the same id replaces it.
        WZNotification.setTitle("Old title");
        WZNotification.setNotiId(5);
        WZNotification.scheduleLocalNotification();
        schedule(5, "2030-01-02 08:30:00");
        // Neither bad time string is used: the id 6 alarm gets the same trigger time as id 5, so
        // an unparseable string leaves the last parsed time in place.
        WZNotification.setPushTimeWithString("not a time");
        schedule(6, "no time either");

        List<ScheduledAlarm> set = scheduled();
        assertEquals(2, set.size());
        // The expected trigger is the same string parsed with the same pattern in the default time
        // zone, in epoch milliseconds.
        long expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 08:30:00").getTime();
        for (ScheduledAlarm alarm : set) {
            // RTC means wall-clock time without waking the device.
            assertEquals(AlarmManager.RTC, alarm.getType());
            assertEquals(expected, alarm.getTriggerAtMs());
        }
        Intent target = shadowOf(set.get(0).operation).getSavedIntent();
        assertEquals(WZAlarmReceiver.class.getName(), target.getComponent().getClassName());

        // Sending the pending intent broadcasts to the receiver; idling the main looper delivers
        // it, and the receiver's service start is captured by the application shadow.
        set.get(0).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(game.getApplication()).getNextStartedService();
        assertEquals(WZAlarmService.class.getName(), start.getComponent().getClassName());
        // Start id 1; the service posts under notification id 0, which the next lines read.
        Robolectric.buildService(WZAlarmService.class, start).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(0);
        // Title and text come from the last values staged by schedule, not the old title.
        assertEquals("Energy", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your energy is full", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HelloLua.class.getName(), opens.getComponent().getClassName());

        // in a new process the game never set the activity: the launcher opens it
        WZAlarmService.setActivity(null);
        // A second start with start id 2 posts under the same id 0, replacing the first
        // notification, and its content intent now targets EgameSplash.
        Robolectric.buildService(WZAlarmService.class, start).create().startCommand(0, 2);
        opens = shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(EgameSplash.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void removingByIdCancelsOnlyThatAlarm() {
        schedule(5, "2030-01-02 08:30:00");
        schedule(6, "2030-01-02 09:30:00");

        WZNotification.removeLocalNotificationByNotiId(5);

        List<ScheduledAlarm> left = scheduled();
        assertEquals(1, left.size());
        // Each alarm's pending intent uses the notification id as its request code, so the alarm
        // left must belong to id 6.
        assertEquals(6, shadowOf(left.get(0).operation).getRequestCode());
    }

    @Test
    public void openUrlStartsAView() {
        // The view intent is started from the game activity, whose shadow records it.
        WZNotification.openURL("http://127.0.0.1/event");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/event"), view.getData());
    }
}
