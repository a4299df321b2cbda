/*
 * Hosts the engine and wires it to the Java side: onCreate hands this activity and its GL surface
 * view to the static bridges, then registers a Delegate before the managers' onCreate. Most
 * lifecycle overrides call super first and then notify WydDelegateManager and WYDActivityManager;
 * onDestroy and finish notify both managers before calling super. onNewIntent and onActivityResult
 * go to WydDelegateManager only.
 */
package org.cocos2dx.hellolua;

import android.content.Intent;
import android.os.Bundle;

import com.privelix.sdkMethod.Delegate;
import com.privelix.sdkMethod.WYDActivityManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import wyd.adapter.WydDelegateManager;
import wyd.adapter.WydExtenderBase;
import wyd.android.ui.WYDWebView;
import wyd.android.ui.WZLocation;
import wyd.android.ui.WZNotification;
import wyd.android.ui.WZWebView;
import wyd.android.utils.WZChannelUtils;
import wyd.android.utils.WZRunnableUtils;
import wyd.android.utils.WydCommonUtil;

/**
 * The game activity: sets the Java bridges going for the engine and forwards its lifecycle to
 * WydDelegateManager and WYDActivityManager.
 */
public class HelloLua extends Cocos2dxActivity {
    private final Delegate delegate = new Delegate();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All bridges are given the activity before any manager callback, so they already hold it
        // when WydDelegateManager.onCreate runs.
        WydExtenderBase.setActivity(this);
        WydExtenderBase.setGLSurfaceView(getGLSurfaceView());
        WZRunnableUtils.setActivity(this);
        WZRunnableUtils.setGLSurfaceView(getGLSurfaceView());
        WZWebView.setActivity(this);
        WYDWebView.setActivity(this);
        WZNotification.setActivity(this);
        WZLocation.setActivity(this);
        WZChannelUtils.setActivity(this);
        // An interrupted init is only printed; onCreate goes on with the rest of the setup.
        try {
            WydCommonUtil.init(this, this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Given the activity here, before the argument-less getInstance() calls in this and the
        // other callbacks.
        WYDActivityManager.getInstance(this);
        // Added before WydDelegateManager.onCreate, so this delegate is registered when that
        // onCreate is fanned out.
        WydDelegateManager.addDelegate(delegate);
        WydDelegateManager.onCreate();
        WYDActivityManager.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        WydDelegateManager.onStart();
        WYDActivityManager.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        WydDelegateManager.onResume();
        WYDActivityManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        WydDelegateManager.onPause();
        WYDActivityManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        WydDelegateManager.onStop();
        WYDActivityManager.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WydDelegateManager.onRestart();
        WYDActivityManager.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The delegate added in onCreate is removed here, after its onDestroy, so
        // WydDelegateManager stops holding it.
        WydDelegateManager.onDestroy();
        WydDelegateManager.removeDelegate(delegate);
        WYDActivityManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Both managers hear onFinish before super.finish runs.
        WydDelegateManager.onFinish();
        WYDActivityManager.getInstance().onFinish();
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WydDelegateManager.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WydDelegateManager.onActivityResult(requestCode, resultCode, data);
    }
}
