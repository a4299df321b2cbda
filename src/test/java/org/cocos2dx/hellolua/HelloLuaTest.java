/*
 * Checks that the game activity, once set up under Robolectric, registers itself with the adapter
 * base, the activity manager and the common utility, builds its GL view and logs a delegate
 * resume. It then drives a full lifecycle through the activity controller and asserts that a
 * delegate added to the delegate manager beforehand gets each callback in matching order. Finally
 * it checks that finishing and destroying leave both the SDK port instance and the activity
 * manager singleton null.
 */
package org.cocos2dx.hellolua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privelix.sdkMethod.SDKPort;
import com.privelix.sdkMethod.WYDActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wyd.adapter.WydDelegateBase;
import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;
import wyd.android.utils.WydCommonUtil;

@RunWith(RobolectricTestRunner.class)
public class HelloLuaTest {
    /** Records every lifecycle call it gets, in order. */
    public static class RecordingDelegate implements WydDelegateBase {
        /**
         * The order of entries here is what the final assertion compares against.
         */
        public final List<String> calls = new ArrayList<>();

        public void onCreate() { calls.add("create"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onStart() { calls.add("start"); }
        public void onStop() { calls.add("stop"); }
        public void onRestart() { calls.add("restart"); }
        public void onFinish() { calls.add("finish"); }
        public void onNewIntent(Intent intent) { calls.add("newIntent"); }
        /**
         * Keeping the request code in the entry lets the test see that the forwarded value is
         * unchanged, e.g. "result 7" for code 7.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
    }

    @Test
    public void setsTheBridgesGoingAndForwardsItsLifecycle() {
        RecordingDelegate recorder = new RecordingDelegate();
        // Added before the activity is built, so the recorder is already registered when onCreate
        // reaches the manager and the list can open with "create".
        WydDelegateManager.addDelegate(recorder);
        ActivityController<HelloLua> controller = Robolectric.buildActivity(HelloLua.class).setup();
        HelloLua game = controller.get();

        assertSame(game, WydExtenderBase.getActivity());
        assertSame(game, WYDActivityManager.getInstance().context);
        assertSame(game, WydCommonUtil.ac);
        assertNotNull(game.getGLSurfaceView());
        assertTrue(ShadowLog.getLogsForTag("SDKLOG").stream().anyMatch(l -> l.msg.equals("Delegate onResume")));

        // Robolectric's restart() runs onRestart and then onStart, which is why "restart" is
        // followed by "start" and only then "resume" in the expected list.
        controller.pause().stop().restart().resume().newIntent(new Intent("again"));
        game.onActivityResult(7, 0, null);
        // Touching the port here makes its static instance exist before the activity finishes, so
        // the null check at the end reflects what destruction did.
        SDKPort.getInstance();
        // finish() comes before the last pause, stop and destroy, which puts "finish" between
        // "result 7" and the final "pause".
        game.finish();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "newIntent", "result 7", "finish", "pause", "stop", "destroy"), recorder.calls);
        assertNull(SDKPort.instance);
        assertNull(WYDActivityManager.getInstance());
        // The delegate manager is reached through static calls, so the recorder is removed to keep
        // it from receiving the callbacks of later tests.
        WydDelegateManager.removeDelegate(recorder);
    }
}
