package org.cocos2dx.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Test helper: lets the main looper and the engine's GL thread run, and reads the native side back. */
public final class Engine {
    private Engine() {
    }

    /** Runs what the main looper has due, then waits until the GL thread has run what it was given. */
    public static void settle(Cocos2dxActivity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        activity.getGLSurfaceView().queueEvent(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    public static List<NativeCalls.Call> calls(String method) {
        return NativeCalls.all().stream().filter(c -> c.method.equals(method)).collect(Collectors.toList());
    }

    /** Waits, letting the main looper run, until the native side got a call of this method; returns the last. */
    public static NativeCalls.Call awaitCall(String method) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<NativeCalls.Call> found = calls(method);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
            Thread.sleep(20);
        }
        fail("the engine got no " + method + " call");
        return null;
    }
}
