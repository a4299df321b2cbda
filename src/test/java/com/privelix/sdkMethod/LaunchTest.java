/*
 * Launches EgameSplash with the app's launch intent and checks when it hands over to HelloLua. The
 * tests cover the application class, runtime permission requests and their answers, the back key,
 * and the splash video. Started activities are counted with helloLuaStarts, which empties the
 * queue, so each start is counted once.
 */
package com.privelix.sdkMethod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.cocos2dx.hellolua.HelloLua;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Order matters: the requested array is compared against these entries in this order, less the
     * ones already granted.
     */
    private static final String[] NEEDED = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            "android.permission.BLUETOOTH_CONNECT"};

    private EgameSplash launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(EgameSplash.class, intent).create().get();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so a later call counts only starts
     * made since; startedHelloLua empties the queue too.
     */
    private static int helloLuaStarts(EgameSplash splash) {
        int count = 0;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(HelloLua.class.getName())) {
                count++;
            }
        }
        return count;
    }

    private static boolean startedHelloLua(EgameSplash splash) {
        return helloLuaStarts(splash) > 0;
    }

    @Test
    public void launcherStartsHelloLuaWhenEverythingIsGranted() {
        // The application must be GameApplicationMultiDex, and its onCreate must have logged under
        // the SDKLog tag.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplicationMultiDex);
        assertTrue(ShadowLog.getLogsForTag("SDKLog").stream().anyMatch(l -> l.msg.equals("GameApplicationMultiDex onCreate")));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);

        EgameSplash splash = launch();

        assertTrue(startedHelloLua(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void missingPermissionsAreAskedWithCodeOneAndAnAnswerStartsTheGame() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        EgameSplash splash = launch();

        // With only CAMERA granted, the request must use code 1, ask for exactly the other two
        // permissions in NEEDED order, and hold the game back until an answer comes.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {NEEDED[1], NEEDED[2]}, request.requestedPermissions);
        assertFalse(startedHelloLua(splash));

        // Two denials (-1) still start the game, so starting is not expected to depend on the
        // grant results.
        splash.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {-1, -1});
        assertTrue(startedHelloLua(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anEmptyAnswerFinishesWithoutTheGameAndBackIsSwallowed() {
        EgameSplash splash = launch();
        // While the request is pending, back returns true and the splash does not finish.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // An answer with no permissions and no results must finish the splash without starting the
        // game.
        splash.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertFalse(startedHelloLua(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashVideoPlaysLogoAndThenStartsHelloLuaOnce() {
        EgameSplash splash = launch();
        // Empties the queue of starts made during launch, so the final count sees only the start
        // made after the video.
        helloLuaStarts(splash);
        List<DataSource> played = new ArrayList<>();
        // Each media source is recorded and given a 1000 ms duration, so plays can be counted and
        // playback ends within the 3 s idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // A static flag that outlives each test, so it is reset before onSplashStop.
        EgameSplash.isSplashStop = false;

        splash.onSplashStop();
        // 250 ms is less than the 1000 ms video, so playback has started here but not ended.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(250));
        ViewGroup shown = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shown.getChildAt(0) instanceof SurfaceView);
        assertEquals(1, played.size());
        assertFalse(EgameSplash.isSplashStop);

        // Three more seconds pass the video's end; the flag must then be set and HelloLua started
        // exactly once.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(EgameSplash.isSplashStop);
        assertEquals(1, helloLuaStarts(splash));
    }
}
