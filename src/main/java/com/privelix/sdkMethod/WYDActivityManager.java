/*
 * Lazily created singleton that holds the Context from the first getInstance(Context) call.
 * Contexts passed in later calls are ignored. The no-argument getInstance prints a notice and
 * returns null until that first call. onDestroy tears down SDKPort and clears both singletons, so
 * the next getInstance(Context) builds a fresh instance. The other lifecycle hooks are empty.
 */
package com.privelix.sdkMethod;

import android.content.Context;

public class WYDActivityManager {
    public Context context;
    private static WYDActivityManager instance;


    public static WYDActivityManager getInstance(Context context) {

        if (instance == null) {
            instance = new WYDActivityManager(context);
        }

        return instance;
    }

    public static WYDActivityManager getInstance() {
        if (instance == null) {
            System.out.println("not a context");
        }
        return instance;
    }


    private WYDActivityManager(Context context) {
        this.context = context;
    }


    public void onDestroy() {

        // SDKPort is destroyed before its static instance is cleared, so the call still reaches
        // the old object. A later SDKPort.getInstance() can then build a new one.
        SDKPort.getInstance().onDestroy();
        SDKPort.instance = null;
        instance = null;


    }



    public void onStop() {
    }


    public void onResume() {
    }

    public void onRestart() {
    }

    public void onFinish() {
    }

    public void onPause() {

    }

    public void onStart() {
    }

    public void onCreate() {
    }


}
