/*
 * Drives the two web views the engine can open: WYDWebView shows them in a dialog, WZWebView adds
 * them as an overlay to the game's window. Each test calls the static open methods, settles the
 * engine so the queued UI work runs, then walks the view tree to find the web view and its close
 * control. Page callbacks are driven through the WebViewClient taken from the Robolectric shadow,
 * and the results are checked against the engine calls that NativeCalls recorded. The overlay's
 * load timeout uses the static m_timer, which the timeout tests replace with a fast timer after
 * the overlay is open.
 */
package wyd.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.cocos2dx.hellolua.HelloLua;
import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZWebView;
import wyd.android.utils.WYDWebViewUtil;

/** The web dialog (WYDWebView) and the web overlay (WZWebView), opened as the engine opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private ActivityController<HelloLua> controller;
    private HelloLua game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(HelloLua.class).setup();
        game = controller.get();
        // Cleared after setup so calls made while the game launches are not counted.
        NativeCalls.clear();
    }

    @After
    public void stopGame() {
        controller.pause().stop().destroy();
    }

    /**
     * Depth-first search in child order that includes the root itself; returns the first view of
     * the type, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void idle() throws InterruptedException {
        Engine.settle(game);
    }

    /** Lets the overlay's load timeout fire after 5 ms instead of two minutes. */
    private static class QuickTimer extends Timer {
        /**
         * Both overloads drop the requested delay and use 5 ms; the period, where given, is kept.
         */
        @Override
        public void schedule(TimerTask task, long delay) {
            super.schedule(task, 5);
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            super.schedule(task, 5, period);
        }
    }

    /**
     * The most recent dialog shown in the process, assumed to be the web dialog.
     */
    private WYDWebViewUtil dialog() {
        return (WYDWebViewUtil) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogOpensANetUrlAndItsCloseButtonClosesIt() throws Exception {
        WYDWebView.openWebWithNetUrl(0, 0, 300, 200, "http://127.0.0.1/news", "");
        // The open is queued; settling runs it before the dialog is looked up.
        idle();

        WYDWebViewUtil dialog = dialog();
        assertTrue(dialog.isShowing());
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/news", shadowOf(web).getLastLoadedUrl());
        // The web view's parent carries the dialog background drawable.
        assertEquals(R.drawable.weibosdk_dialog_bg, shadowOf(((View) web.getParent()).getBackground()).getCreatedFromResId());
        // By the time the open settles, exactly one finish callback has reached the engine without
        // any page callback being driven.
        assertEquals(1, Engine.calls("WYDWebView.didFinishLoadWeb").size());

        ImageView close = find(dialog.getWindow().getDecorView(), ImageView.class);
        assertEquals(R.drawable.close_icon, shadowOf(close.getDrawable()).getCreatedFromResId());
        // One click both dismisses the dialog and sends one close callback.
        close.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, Engine.calls("WYDWebView.didCloseWebView").size());
    }

    @Test
    public void dialogOpensALocalFileAndALoadErrorClosesIt() throws Exception {
        // A local file is loaded as data with a base URL rather than by URL, so the check reads
        // the loaded data.
        WYDWebView.openWebWithLocalFile(0, 0, 300, 200, "index.html", "");
        idle();

        WYDWebViewUtil dialog = dialog();
        WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Notice</p>"));

        // Drives the older error callback with code -2; the dialog closes and the description is
        // forwarded unchanged as the failure message.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "http://127.0.0.1/x");
        assertFalse(dialog.isShowing());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", Engine.calls("WYDWebView.didFailLoadWebWithErrorMessage").get(0).text);
    }

    @Test
    public void dialogVisibilityUntilItIsClosed() throws Exception {
        WYDWebView.openWebWithNetUrl(0, 0, 300, 200, "http://127.0.0.1/news", "");
        idle();
        WebView web = find(dialog().getWindow().getDecorView(), WebView.class);

        // Each visibility change is queued and needs a settle; hiding uses INVISIBLE, not GONE.
        WYDWebView.setVisible(false);
        idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        WYDWebView.setVisible(true);
        idle();
        assertEquals(View.VISIBLE, web.getVisibility());

        WYDWebView.closeWebView();
        idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void overlayOpensANetUrlCentredWithItsCloseButton() throws Exception {
        // The page is 200 by 100 and the last two arguments add 20 to each side, giving the 220 by
        // 120 outer frame checked below.
        WZWebView.openWebWithNetUrl(0, 0, 200, 100, "http://127.0.0.1/event", "assets/close.png", 20, 20);
        idle();

        WebView web = find(game.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1/event", shadowOf(web).getLastLoadedUrl());
        View outer = (View) web.getParent().getParent();
        FrameLayout.LayoutParams frame = (FrameLayout.LayoutParams) outer.getLayoutParams();
        int ww = game.getWindowManager().getDefaultDisplay().getWidth();
        int wh = game.getWindowManager().getDefaultDisplay().getHeight();
        // Centring example: with a 320 wide window, left is (320 - 220) / 2 = 50 and the right
        // margin is 320 - 50 - 200 = 70, as the right and bottom margins subtract only the page
        // size.
        int left = (ww - 220) / 2;
        int top = (wh - 120) / 2;
        assertEquals(220, frame.width);
        assertEquals(120, frame.height);
        assertEquals(left, frame.leftMargin);
        assertEquals(top, frame.topMargin);
        assertEquals(ww - left - 200, frame.rightMargin);
        assertEquals(wh - top - 100, frame.bottomMargin);
        ViewGroup.MarginLayoutParams inner = (ViewGroup.MarginLayoutParams) ((View) web.getParent()).getLayoutParams();
        // The web view's parent is inset 6 pixels from the outer frame's left and top.
        assertEquals(6, inner.leftMargin);
        assertEquals(6, inner.topMargin);

        // Driving page finished posts the finish callback onto the GL thread.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/event");
        idle();
        NativeCalls.Call finished = Engine.calls("WZWebView.didFinishLoadWeb").get(0);
        assertEquals("GLThread", finished.thread);

        // The close button lives in the outer frame; clicking it removes both the web view and the
        // button.
        ImageButton close = find(outer, ImageButton.class);
        assertNotNull(close);
        close.performClick();
        idle();
        assertNull(find(game.getWindow().getDecorView(), WebView.class));
        assertNull(find(outer, ImageButton.class));
        // The close callback is awaited because it can arrive after the settle.
        assertEquals("GLThread", Engine.awaitCall("WZWebView.didCloseWebView").thread);
    }

    @Test
    public void overlayOpensALocalFileAndAppliesVisibilityAndFit() throws Exception {
        // The close image is given without the assets prefix and a button is still made.
        WZWebView.openWebWithLocalFile(0, 0, 200, 100, "index.html", "close.png", 20, 20);
        idle();

        WebView web = find(game.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>Notice</p>"));
        ImageButton close = find((View) web.getParent().getParent(), ImageButton.class);
        assertNotNull(close);

        // Hiding the overlay hides the close button along with the web view.
        WZWebView.setVisible(false);
        idle();
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, close.getVisibility());
        // Fitting turns on both overview mode and the wide viewport.
        WZWebView.setScalesPageToFit(true);
        idle();
        assertTrue(web.getSettings().getLoadWithOverviewMode());
        assertTrue(web.getSettings().getUseWideViewPort());

        WZWebView.closeWebView();
        idle();
        assertNull(find(game.getWindow().getDecorView(), WebView.class));
        // Closing detaches the button, leaving it with no parent.
        assertSame(null, close.getParent());
    }

    @Test
    public void overlayTimesOutOnceWhenThePageDoesNotFinish() throws Exception {
        WZWebView.openWebWithNetUrl(0, 0, 200, 100, "http://127.0.0.1/slow", "", 20, 20);
        idle();
        WebView web = find(game.getWindow().getDecorView(), WebView.class);
        // Swapped after the open and before the page starts, so the timeout this test relies on,
        // scheduled from page start, fires after 5 ms.
        Field timer = WZWebView.class.getDeclaredField("m_timer");
        timer.setAccessible(true);
        timer.set(null, new QuickTimer());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/slow", null);
        // The sleep gives the timer thread time to fire; the await then waits for the failure, and
        // the settle runs the overlay's removal.
        Thread.sleep(100);
        Engine.awaitCall("WZWebView.didFailLoadWebWithErrorMessage");
        idle();
        assertNull(find(game.getWindow().getDecorView(), WebView.class));
        // One failure only, even if the timer kept firing.
        assertEquals(1, Engine.calls("WZWebView.didFailLoadWebWithErrorMessage").size());
    }

    @Test
    public void overlayClosedWhileLoadingDropsItsProgressAndALateTimeout() throws Exception {
        WZWebView.openWebWithNetUrl(0, 0, 200, 100, "http://127.0.0.1/slow", "", 20, 20);
        idle();
        WebView web = find(game.getWindow().getDecorView(), WebView.class);
        // A dialog shows while the overlay loads; closing must dismiss it too.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Field timer = WZWebView.class.getDeclaredField("m_timer");
        timer.setAccessible(true);
        timer.set(null, new QuickTimer());

        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1/slow", null);
        // Closing comes right after page start, before the 5 ms timeout; after the sleep no
        // failure has reached the engine, so a timeout firing after close sends nothing.
        WZWebView.closeWebView();
        Thread.sleep(100);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(find(game.getWindow().getDecorView(), WebView.class));
        assertTrue(Engine.calls("WZWebView.didFailLoadWebWithErrorMessage").isEmpty());
    }
}
