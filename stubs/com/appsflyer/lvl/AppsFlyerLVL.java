// Stand-in for AppsFlyer's optional licence-check module (not served on Maven Central): the SDK's
// verifier needs the class. It stands in for a licence check, so it always refuses.
package com.appsflyer.lvl;

import android.content.Context;

public class AppsFlyerLVL {
    public interface resultListener {
        void onLvlResult(String signedData, String signature);

        void onLvlFailure(Exception e);
    }

    public static void checkLicense(long nonce, Context context, resultListener listener) {
        listener.onLvlFailure(new Exception("licence check refused"));
    }
}
