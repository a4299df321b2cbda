/*
 * Application class based on MultiDexApplication. At process start, it registers an AppsFlyer
 * conversion listener and initialises AppsFlyerLib with the AF_DEV_KEY constant. The listener only
 * logs attribution data and errors under the SDKLog tag. isMainProcess reports whether the current
 * process is the package's main one.
 */
package com.privelix.sdkMethod;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class GameApplicationMultiDex extends MultiDexApplication {

    /**
     * Scans the running processes for an entry whose pid is this process's and whose name equals
     * the package name. A secondary process, named with a colon suffix, gets false, and so does
     * any case with no match.
     */
    public boolean isMainProcess(){
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static Date pushDate;

    /**
     * Passed as the dev key to AppsFlyerLib.init in onCreate.
     */
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("SDKLog", "GameApplicationMultiDex onCreate");
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Writes one debug line per attribute, such as "key = value", for each entry in
                // the conversion map.
                for (String attrName : conversionData.keySet())
                    Log.d(
                            "SDKLog",
                            "AppsFlyerConversionListener onConversionDataSuccess- attribute: "
                                    + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(
                        "SDKLog",
                        "AppsFlyerConversionListener onConversionDataFail-"
                                + "error getting conversion data: "
                                + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                // Same per-attribute logging, applied to the app-open attribution map.
                for (String attrName : conversionData.keySet())
                    Log.d(
                            "SDKLog",
                            "AppsFlyerConversionListener onAppOpenAttribution-"
                                    + "attribute: " + attrName + " = "
                                    + conversionData.get(attrName));
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(
                        "SDKLog",
                        "AppsFlyerConversionListener onAttributionFailure-"
                                + "error onAttributionFailure : "
                                + errorMessage);
            }
        };

        // isMainProcess is not consulted, so this registration runs in every process the app
        // creates.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, this);
    }
}
