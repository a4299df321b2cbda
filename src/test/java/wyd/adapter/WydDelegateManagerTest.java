/*
 * Checks how the static delegate manager forwards lifecycle calls to the delegates added to it.
 * Each test adds RecordingDelegates, dispatches calls and compares the names each delegate
 * recorded. The manager keeps its delegates in a static set, so every test starts and ends with
 * that set cleared through reflection. A ThrowingDelegate shows which dispatches absorb a
 * delegate's exception and which let it reach the caller.
 */
package wyd.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.cocos2dx.hellolua.HelloLuaTest.RecordingDelegate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WydDelegateManagerTest {
    /**
     * Each delegate appends the name of every call it receives to its calls list, which the
     * assertions compare.
     */
    private final RecordingDelegate first = new RecordingDelegate();
    private final RecordingDelegate second = new RecordingDelegate();

    /** A delegate that fails on every new intent and on resume. */
    private static class ThrowingDelegate extends RecordingDelegate {
        @Override
        public void onNewIntent(Intent intent) {
            // The new-intent dispatch must absorb this, because the test expects delegates added
            // after this one to still record the call.
            throw new IllegalStateException("new intent");
        }

        @Override
        public void onResume() {
            throw new IllegalStateException("resume");
        }
    }

    /**
     * Runs both before and after each test so no delegate leaks between tests; the first null is
     * the instance argument for a static field, the second puts the set back to its state before
     * any add.
     */
    @Before
    @After
    public void forgetAllDelegates() throws Exception {
        Field set = WydDelegateManager.class.getDeclaredField("m_delegateSet");
        set.setAccessible(true);
        set.set(null, null);
    }

    @Test
    public void dispatchBeforeTheFirstAddAndRemovalDoNothing() {
        // The set is still null here, so these dispatches and this removal must return without
        // throwing; only the onStart after the add is recorded.
        WydDelegateManager.onResume();
        WydDelegateManager.onNewIntent(new Intent());
        WydDelegateManager.removeDelegate(first);
        WydDelegateManager.addDelegate(first);
        WydDelegateManager.onStart();
        assertEquals(Collections.singletonList("start"), first.calls);
    }

    @Test
    public void aDelegateAddedTwiceIsCalledOnceAndARemovedOneNoMore() {
        WydDelegateManager.addDelegate(first);
        // The second add of the same delegate leaves one entry, so first records pause once, not
        // twice.
        WydDelegateManager.addDelegate(first);
        WydDelegateManager.addDelegate(second);
        WydDelegateManager.onPause();
        // After removal second misses the stop, which leaves first with pause then stop and second
        // with pause only.
        WydDelegateManager.removeDelegate(second);
        WydDelegateManager.onStop();

        assertEquals(Arrays.asList("pause", "stop"), first.calls);
        assertEquals(Collections.singletonList("pause"), second.calls);
    }

    @Test
    public void aThrowingDelegateStopsNoOtherOnNewIntentButReachesTheCallerElsewhere() {
        WydDelegateManager.addDelegate(new ThrowingDelegate());
        WydDelegateManager.addDelegate(first);
        WydDelegateManager.addDelegate(second);

        WydDelegateManager.onNewIntent(new Intent());
        assertEquals(Collections.singletonList("newIntent"), first.calls);
        assertEquals(Collections.singletonList("newIntent"), second.calls);

        // Unlike new intents, resume is not guarded: the delegate's IllegalStateException leaves
        // onResume, so fail runs only if nothing is thrown.
        try {
            WydDelegateManager.onResume();
            fail("the delegate's exception reaches the caller");
        } catch (IllegalStateException expected) {
            assertEquals("resume", expected.getMessage());
        }
    }
}
