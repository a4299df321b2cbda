// Stand-in for the optional GetApps referrer library's listener type (not served on Maven Central):
// AppsFlyer's verifier needs the class; nothing here connects to a referrer service.
package com.miui.referrer.api;

public interface GetAppsReferrerStateListener {
    void onGetAppsReferrerSetupFinished(int responseCode);
}
