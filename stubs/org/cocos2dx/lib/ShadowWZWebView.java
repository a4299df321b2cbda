// Stand-in for the engine's native side of WZWebView's web view callbacks (Robolectric shadow).
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Callbacks are only recorded, at address 0, and never reach game code.
 */
@Implements(className = "wyd.android.ui.WZWebView")
public class ShadowWZWebView {
    @Implementation
    protected static void didFinishLoadWeb() {
        NativeCalls.record(0, "WZWebView.didFinishLoadWeb", "");
    }

    @Implementation
    protected static void didFailLoadWebWithErrorMessage(String errorMessage) {
        NativeCalls.record(0, "WZWebView.didFailLoadWebWithErrorMessage", errorMessage);
    }

    @Implementation
    protected static void didCloseWebView() {
        NativeCalls.record(0, "WZWebView.didCloseWebView", "");
    }
}
