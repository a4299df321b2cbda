// Stand-in for the VNG VG SDK's entry class: keeps the game context it was given.
package vng.com.sdk;

import vng.com.sdk.core.data.models.VGSDKGameContext;

public class VGSDK {
    public static VGSDKGameContext gameContext;

    public static void setGameContext(VGSDKGameContext context) {
        gameContext = context;
    }
}
