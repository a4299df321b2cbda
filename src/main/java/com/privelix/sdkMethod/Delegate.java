/*
 * Implements the WydDelegateBase lifecycle hooks with no behaviour of its own. Pause, resume,
 * stop, restart, new-intent and activity-result hooks write a verbose SDKLOG line. The create,
 * destroy, start and finish hooks are empty.
 */
package com.privelix.sdkMethod;

import android.content.Intent;
import android.util.Log;

import wyd.adapter.WydDelegateBase;

public class Delegate implements WydDelegateBase {
    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        Log.v("SDKLOG", "Delegate onPause");
    }

    @Override
    public void onResume() {
        Log.v("SDKLOG", "Delegate onResume");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        Log.v("SDKLOG", "Delegate onStop");
    }


    @Override
    public void onRestart() {
        Log.v("SDKLOG", "Delegate onRestart");
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.v("SDKLOG", "Delegate onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are ignored, so results routed here are not
        // handled.
        Log.v("SDKLOG", "Delegate onActivityResult");
    }

    @Override
    public void onFinish() {
    }
}
