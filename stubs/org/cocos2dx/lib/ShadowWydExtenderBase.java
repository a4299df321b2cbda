// Stand-in for the engine's native side of WydExtenderBase.callbackByMethodName (Robolectric shadow).
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "wyd.adapter.WydExtenderBase")
public class ShadowWydExtenderBase {
    @Implementation
    protected void callbackByMethodName(long cppObjectAddr, String objTypeName, String param) {
        NativeCalls.record(cppObjectAddr, objTypeName, param);
    }
}
