/*
 * Runs the device helpers inside a Robolectric-built HelloLua activity and checks what they
 * return. The helpers covered are the device id kept by UUIDS and read through WydCommonUtil,
 * paths and free space, browsing, SIM operator codes, thread dispatch and DateTimeUtil text.
 * Before each test the id caches are reset, so ids can only come back from preferences or the
 * external file. Android state is set through shadows before each call, and main-thread work runs
 * only when the main looper is idled.
 */
package wyd.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wyd.android.push.util.DateTimeUtil;

/** Device utilities: ids, paths, channel and operator, thread dispatch, date and time text. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private ActivityController<HelloLua> controller;
    private HelloLua game;

    /** Forgets the id singletons, as a new process would. */
    private static void restart() throws Exception {
        // Static fields outlive a single test, so the device and preferences fields of both
        // classes are set to null. If either field is renamed, getDeclaredField throws and every
        // test fails.
        for (Class<?> type : new Class<?>[] {UUIDS.class, UUIDS_OLD.class}) {
            for (String name : new String[] {"device", "preferences"}) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    @Before
    public void startGame() throws Exception {
        restart();
        controller = Robolectric.buildActivity(HelloLua.class).setup();
        game = controller.get();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /**
     * Gives null when nothing is stored under that preferences file and key.
     */
    private String storedId() {
        return game.getSharedPreferences("local_system_device_id", Context.MODE_PRIVATE).getString("default_device_id", null);
    }

    @Test
    public void initTakesTheDeviceIdFromUuidsAndKeepsItAcrossStarts() throws Exception {
        String id = WydCommonUtil.getUUID();
        // The new id must be 36 characters long, be the one kept in preferences and equal the old
        // UDID.
        assertEquals(36, id.length());
        assertEquals(id, storedId());
        assertEquals(id, WydCommonUtil.GetOldUDID());

        // Once the caches are dropped, check must reload the same id from storage.
        restart();
        UUIDS.buidleID(game).check();
        assertEquals(id, UUIDS.getUUID());
    }

    @Test
    public void theOldIdWinsAndIdsAreCutToForty() throws Exception {
        // This id has 51 characters: 40 digits, then "-old-device".
        String old = "0123456789012345678901234567890123456789-old-device";
        game.getSharedPreferences("system_device_id", Context.MODE_PRIVATE).edit().putString("dervice_id", old).commit();
        restart();

        WydCommonUtil.init_noImei(game, game);

        // UUIDS keeps all 51 characters, while both WydCommonUtil getters cut the id to its first
        // 40.
        assertEquals(old, UUIDS.getUUID());
        assertEquals(old.substring(0, 40), WydCommonUtil.getUUID());
        assertEquals(old.substring(0, 40), WydCommonUtil.GetOldUDID());
    }

    @Test
    public void aShortIdInStorageIsReplaced() throws Exception {
        shadowOf(game.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        Field path = UUIDS.class.getDeclaredField("FILE_ANDROID");
        path.setAccessible(true);
        File stored = new File((String) path.get(null));
        stored.getParentFile().mkdirs();
        // An 8-character id in the file, with the preferences cleared, leaves the file as the only
        // source.
        Files.write(stored.toPath(), "short-id".getBytes(StandardCharsets.UTF_8));
        game.getSharedPreferences("local_system_device_id", Context.MODE_PRIVATE).edit().clear().commit();
        restart();

        UUIDS.buidleID(game).check();

        String id = UUIDS.getUUID();
        // The short id is refused: a new 36-character id replaces it and is written back to the
        // file.
        assertEquals(36, id.length());
        assertEquals(id, new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void pathsBrowsingAndFreeSpace() throws Exception {
        assertEquals(game.getFilesDir().getPath(), WydCommonUtil.GetWriteablePath());
        WydCommonUtil.initWriteablePath();
        assertTrue(new File(game.getFilesDir(), "document").isDirectory());

        WydCommonUtil.ASynBrowUrl("http://127.0.0.1/help");
        // The browse request is posted to the main thread, so the looper must idle before the
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/help"), view.getData());

        // Free space reads 0 until external storage is marked mounted.
        assertEquals(0, WydCommonUtil.getFreeDiskSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // ShadowStatFs uses 4096-byte blocks by default, so 250000 available blocks make
        // 1024000000 bytes. Divided by 1024 twice, that is 976.56, and the helper returns 976.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 500000, 250000, 250000);
        assertEquals(976, WydCommonUtil.getFreeDiskSpace());
    }

    @Test
    public void deviceTextAndThisAppsVersionAndLabel() {
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        int height = game.getWindowManager().getDefaultDisplay().getHeight();
        // The device text must end with the default display's width and height.
        assertTrue(((String) WydCommonUtil.getDevice()).endsWith("&width=" + width + "&height=" + height));
        assertEquals("1.0", WydCommonUtil.getAppVersion());
        assertEquals("GunPow", WydCommonUtil.getAppLabel());
    }

    @Test
    public void operatorChannelAndAirplaneMode() {
        TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // Each pair is a SIM operator code and the result it must give; 310260 matches none of the
        // others and gives 0.
        String[][] operators = {{"46003", "1"}, {"46005", "1"}, {"46000", "2"}, {"46007", "2"}, {"46001", "3"}, {"310260", "0"}};
        for (String[] operator : operators) {
            shadowOf(phone).setSimOperator(operator[0]);
            assertEquals(operator[0], Integer.parseInt(operator[1]), WZChannelUtils.checkOperator());
        }
        // The last code set, 310260, gives 0, so SMS is refused; with 46000 it is allowed, until
        // airplane mode is switched on.
        assertFalse(WZChannelUtils.isCanSendSMS());
        shadowOf(phone).setSimOperator("46000");
        assertTrue(WZChannelUtils.isCanSendSMS());
        Settings.System.putInt(game.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertFalse(WZChannelUtils.isCanSendSMS());
        // An absent SIM gives 0 even though operator 46000 is still set.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(0, WZChannelUtils.checkOperator());

        assertEquals("0000000000", WZChannelUtils.getMMIapChannel());
    }

    @Test
    public void runnablesReachTheGlAndTheMainThread() throws Exception {
        // The names go into an array because a lambda cannot assign a local variable.
        String[] ran = new String[2];
        CountDownLatch gl = new CountDownLatch(1);
        WZRunnableUtils.runOnGLThread(() -> {
            ran[0] = Thread.currentThread().getName();
            gl.countDown();
        });
        // This runnable runs only when the main looper is idled below, after the GL latch has been
        // awaited.
        WZRunnableUtils.runOnMainThread(() -> ran[1] = Thread.currentThread().getName());
        assertTrue(gl.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GLThread", ran[0]);
        assertEquals(Looper.getMainLooper().getThread().getName(), ran[1]);
    }

    @Test
    public void dateAndTimeTextIsPaddedAndParsedBack() {
        Calendar when = Calendar.getInstance();
        // clear zeroes every field first, so no milliseconds or other fields carry over from the
        // current time.
        when.clear();
        when.set(2024, Calendar.MARCH, 5, 7, 4, 9);
        when.set(Calendar.MILLISECOND, 6);
        long millis = when.getTimeInMillis();

        // Month, day, hour, minute and second are padded to two digits, and milliseconds to three.
        assertEquals("2024-03-05", DateTimeUtil.getDateString(millis));
        assertEquals("07:04:09.006", DateTimeUtil.getTimeString(millis));
        assertEquals("2024-03-05 07:04:09", DateTimeUtil.getDateTimeString(millis));
        // Parsed text carries no milliseconds, so the instant comes back 6 ms earlier.
        assertEquals(millis - 6, DateTimeUtil.getDateTime("2024-03-05 07:04:09"));
        // Calendar.MARCH is 2, so the expected 3 means months count from 1.
        assertEquals(3, DateTimeUtil.getMonth(millis));
        assertEquals(8, DateTimeUtil.getCurrentDateString().length());
        assertEquals(6, DateTimeUtil.getCurrentTimeString().length());
        // Text that cannot be parsed, including blank text, gives 0.
        assertEquals(0, DateTimeUtil.getDateTime("next tuesday"));
        assertEquals(0, DateTimeUtil.getDateTime("  "));
        // The first 19 characters of getDateTime() must parse, so they follow the same layout as
        // getDateTimeString.
        assertNotEquals(0, DateTimeUtil.getDateTime(DateTimeUtil.getDateTime().substring(0, 19)));
    }
}
