// Stand-in for the engine's native side of WZLocation's results (Robolectric shadow).
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "wyd.android.ui.WZLocation")
public class ShadowWZLocation {
    @Implementation
    protected static void onDidFinishWithMessage(int result, String message) {
        // Only records the call; the result and message are joined into one "result,message" text.
        NativeCalls.record(0, "WZLocation.onDidFinishWithMessage", result + "," + message);
    }

    @Implementation
    protected static void onDidFinish(int result) {
        NativeCalls.record(0, "WZLocation.onDidFinish", String.valueOf(result));
    }
}
