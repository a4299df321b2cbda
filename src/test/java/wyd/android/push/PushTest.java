/*
 * Tests the push pipeline: WydPushInterface is given the activity and a notice URL and starts
 * BackGroundService with that URL in the FILEPATH extra. The service downloads the XML into
 * WydNotice.xml in the app's files directory, parses it, records per-notice state in DataBaseUtil
 * keyed by the file's UniqueId and the notice name, and posts notifications. Some tests run the
 * whole service against a local HTTP server; others write the file themselves and call ParseFile
 * then Notify directly. The interface is a singleton whose activity and intent are cleared before
 * each test, while the notice file and database persist in app storage.
 */
package wyd.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import wyd.android.push.service.BackGroundService;
import wyd.android.push.util.DataBaseUtil;
import wyd.android.push.util.DateTimeUtil;
import wyd.android.push.util.NotifyParserUtil;

/** Push notices: WydPushInterface -> BackGroundService -> download, parse, record, notify. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Milliseconds in a day, used to shift now by one day either way.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private static final String TODAY = DateTimeUtil.getCurrentDateString();
    /**
     * Yesterday and tomorrow as yyyyMMdd strings, computed once when the class loads, for the
     * file's StartDate and EndDate.
     */
    private static final String YESTERDAY = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - DAY));
    private static final String TOMORROW = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + DAY));
    /**
     * A window from 0 to 235959 covers the whole day, so a notice using it passes the time check
     * whenever the test runs.
     */
    private static final String ALL_DAY = "StartTime=\"0\" EndTime=\"235959\"";

    private ActivityController<HelloLua> game;
    private Context app;
    private NotificationManager notifications;
    private HttpServer server;

    @Before
    public void startGame() throws Exception {
        // Clears fields left by an earlier test's init; the restart test depends on the interface
        // never having been initialised.
        for (String name : new String[] {"activity", "intent"}) {
            Field field = WydPushInterface.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(WydPushInterface.getInstance(), null);
        }
        game = Robolectric.buildActivity(HelloLua.class).setup();
        app = game.get().getApplicationContext();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        game.pause().stop().destroy();
    }

    /**
     * Builds one Notice: Times is the show limit (0 has no limit, as tested below), the window
     * attributes are spliced in raw, and the title and text derive from the name, such as "daily
     * title".
     */
    private static String notice(String name, String system, int times, String window) {
        return "<Notice Name=\"" + name + "\" Times=\"" + times + "\" Interval=\"0\" " + window + ">"
                + "<Filter System=\"" + system + "\" Platform=\"phone\"/>"
                + "<Message Title=\"" + name + " title\" Content=\"" + name + " text\" Icon=\"0\" Link=\"\"/></Notice>";
    }

    /**
     * Wraps notices in the WydNotify root whose UniqueId, u-1, keys the records.
     */
    private static String file(String startDate, String endDate, String... notices) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><WydNotify UniqueId=\"u-1\" Priority=\"1\" StartDate=\""
                + startDate + "\" EndDate=\"" + endDate + "\">" + String.join("", notices) + "</WydNotify>";
    }

    private String serve(String xml) throws Exception {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port; the returned URL uses the port
        // actually bound, and the server is kept so stop can shut it down.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/notice.xml", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/notice.xml";
    }

    /** Starts the push service as the game does and hands its start to the host. */
    private ServiceController<BackGroundService> startService(String url) {
        WydPushInterface push = WydPushInterface.getInstance();
        push.init(game.get(), url);
        // The interface records its service start on the activity; peek reads it without removing
        // it.
        assertTrue(push.startService());
        Intent started = shadowOf(game.get()).peekNextStartedService();
        assertEquals(url, started.getStringExtra("FILEPATH"));
        // Replays the recorded intent into a Robolectric-built service with start id 1.
        return Robolectric.buildService(BackGroundService.class, started).create().startCommand(0, 1);
    }

    /**
     * Polls up to 500 times, 20 ms apart (about ten seconds), idling the main looper each round so
     * posted work runs; returns false if the condition never holds.
     */
    private boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    /** Writes the notice file where the service keeps it, then runs the service's parse and notify steps. */
    private BackGroundService cycle(BackGroundService service, String xml) throws Exception {
        // A null xml reuses whatever file is already there.
        if (xml != null) {
            Files.write(new File(app.getFilesDir(), "WydNotice.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        }
        // Clears earlier notifications so shown counts only this cycle's.
        notifications.cancelAll();
        service.ParseFile();
        service.Notify();
        return service;
    }

    private BackGroundService idleService() {
        // Initialised with an empty URL, and the service is created but never started, so only the
        // direct ParseFile and Notify calls run.
        WydPushInterface.getInstance().init(game.get(), "");
        return Robolectric.buildService(BackGroundService.class).create().get();
    }

    @Test
    public void theServiceDownloadsParsesRecordsAndNotifies() throws Exception {
        String url = serve(file(YESTERDAY, TOMORROW, notice("daily", "Android", 1, ALL_DAY),
                notice("apple", "iOS", 1, ALL_DAY)));

        ServiceController<BackGroundService> service = startService(url);
        // A second start command; the single "Thread -> run" log below shows it starts no second
        // worker.
        service.startCommand(0, 2);

        assertTrue(waitFor(() -> !shown().isEmpty()));
        Notification notification = shown().get(0);
        assertEquals("daily title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("daily text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The iOS notice is filtered out by its System attribute.
        assertEquals(1, shown().size());
        DataBaseUtil records = new DataBaseUtil(app);
        // A record reads true once its notice has used up its Times; the filtered notice never
        // gets there.
        assertTrue(waitFor(() -> records.getTaskState("u-1", "daily")));
        assertFalse(records.getTaskState("u-1", "apple"));
        assertEquals(1, ShadowLog.getLogsForTag("BackGroundService").stream().filter(l -> l.msg.equals("Thread -> run")).count());

        assertTrue(WydPushInterface.getInstance().stopService());
        service.destroy();
    }

    @Test
    public void aFailedDownloadEndsTheWaitAndTheCycleGoesOn() throws Exception {
        // Starting and at once stopping the server yields a URL on a closed port, so the download
        // fails.
        String url = serve("<x/>");
        server.stop(0);
        server = null;

        ServiceController<BackGroundService> service = startService(url);

        // The service still reaches the parse step, and no notice file is written.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("BackGroundService").stream()
                .anyMatch(l -> l.msg.equals("Module: ParseFile"))));
        assertFalse(new File(app.getFilesDir(), "WydNotice.xml").exists());
        service.destroy();
    }

    @Test
    public void aRestartWhereTheGameNeverCalledInitStopsTheService() {
        // With no init, a started service stops itself.
        ServiceController<BackGroundService> service = Robolectric.buildService(BackGroundService.class).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void onlyNoticesInsideTheDateAndTimeWindowsAreShown() throws Exception {
        BackGroundService service = idleService();
        String now = DateTimeUtil.getCurrentTimeString();
        // Picks a window that excludes now: before noon the late-night hour, otherwise the first
        // second of the day.
        String elsewhen = now.compareTo("120000") < 0 ? "StartTime=\"230000\" EndTime=\"235959\"" : "StartTime=\"0\" EndTime=\"1\"";

        // A date range entirely tomorrow, then one entirely yesterday, both show nothing.
        cycle(service, file(TOMORROW, TOMORROW, notice("early", "Android", 0, ALL_DAY)));
        assertTrue(shown().isEmpty());
        cycle(service, file(YESTERDAY, YESTERDAY, notice("late", "Android", 0, ALL_DAY)));
        assertTrue(shown().isEmpty());
        cycle(service, file(TODAY, TODAY, notice("night", "Android", 0, elsewhen)));
        assertTrue(shown().isEmpty());
        // Lower-case "android" still matches, and a window starting at the current time counts as
        // open.
        cycle(service, file(TODAY, TODAY, notice("now", "android", 0, "StartTime=\"" + now + "\" EndTime=\"235959\"")));
        assertEquals(1, shown().size());
    }

    @Test
    public void timesZeroHasNoLimitAndReparsingKeepsTheCounts() throws Exception {
        BackGroundService service = idleService();
        String xml = file(YESTERDAY, TOMORROW, notice("always", "Android", 0, ALL_DAY), notice("once", "Android", 1, ALL_DAY));

        // Both notices qualify, yet one notification is shown and the record marks "once" as used
        // up.
        cycle(service, xml);
        assertEquals(1, shown().size());
        assertTrue(new DataBaseUtil(app).getTaskState("u-1", "once"));
        for (int i = 0; i < 2; i++) {
            // The single show of "once" is spent, so each further cycle shows "always"; reparsing
            // the same file keeps that count rather than resetting it.
            cycle(service, xml);
            assertEquals("always title", shown().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        // With Times 0 the record never reads as used up.
        assertFalse(new DataBaseUtil(app).getTaskState("u-1", "always"));
    }

    @Test
    public void aFileWithoutWydNotifyShowsNothing() throws Exception {
        BackGroundService service = idleService();
        cycle(service, "<?xml version=\"1.0\"?><Notices>" + notice("lost", "Android", 0, ALL_DAY) + "</Notices>");
        // Without a WydNotify root the parser keeps none, so nothing is shown.
        assertNull(NotifyParserUtil.getInstance().getWydNotify());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void expiredRecordsAreCleared() {
        DataBaseUtil records = new DataBaseUtil(app);
        // Two records under the same id, dated yesterday and today, both marked by updateRecord so
        // both read true before clearing.
        records.createRecord("u-2", "old", 1, YESTERDAY);
        records.createRecord("u-2", "new", 1, TODAY);
        records.updateRecord("u-2", "old");
        records.updateRecord("u-2", "new");

        // Clearing against today drops the record dated yesterday, which reads false again, and
        // keeps today's.
        records.clearExpiried(TODAY);

        assertFalse(records.getTaskState("u-2", "old"));
        assertTrue(records.getTaskState("u-2", "new"));
    }
}
