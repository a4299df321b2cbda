/*
 * Drives the app's startup under Robolectric the way the launcher would. It resolves the test
 * application's launcher intent, then builds and sets up the activity that intent names. If that
 * activity asked for permissions, every one is granted. It then takes the first started intent
 * that names a component, builds that activity, and prints what the engine adapters, the common
 * utilities and the activity manager singleton hold once it is up.
 */
package com.privelix.sdkMethod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import wyd.adapter.WydExtenderBase;
import wyd.android.utils.WZChannelUtils;
import wyd.android.utils.WydCommonUtil;

/**
 * Starts the program under Robolectric as Android's launcher does and prints what comes up. Not a
 * test of its own (surefire's patterns leave it out): the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        // The component of this intent is loaded by reflection below; asSubclass fails unless the
        // class it names extends Activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher intent: " + launch);
        // setup() runs create, start, postCreate, resume and visible, so a permission request made
        // in any of those callbacks is already recorded on the shadow when it is read next.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("started: " + splash.getClass().getName());

        // Only the latest request is read; when the splash asked for nothing, the grant step is
        // skipped and its started intents are read directly.
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        if (request != null) {
            System.out.println("asks (request code " + request.requestCode + "): "
                    + Arrays.toString(request.requestedPermissions) + "; the user allows them");
            // One PERMISSION_GRANTED per requested permission keeps the result array aligned index
            // by index with the names, e.g. two permissions give two GRANTED entries.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Granting on the application shadow before delivering the result makes later
            // permission checks agree with it; the cast below needs the splash to be an
            // EgameSplash.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            ((EgameSplash) splash).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent next;
        // Started intents are popped in order; those with no component are passed over, so next
        // ends on the first intent naming an activity class, or null once the queue is empty.
        while ((next = shadowOf(splash).getNextStartedActivity()) != null && next.getComponent() == null) {
            // the permission dialog's own intent
        }
        System.out.println(splash.getClass().getSimpleName() + " finishing: " + splash.isFinishing());
        System.out.println("next activity: " + next.getComponent().getClassName());

        // The game activity is built with the very intent that started it, so the extras the
        // splash put there reach it.
        Activity game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        System.out.println("started: " + game.getClass().getName());
        // These static readers show which objects the game activity registered itself with while
        // it was being set up.
        System.out.println("  engine adapters' activity: " + WydExtenderBase.getActivity().getClass().getSimpleName());
        System.out.println("  GL surface view: " + ((Cocos2dxActivity) game).getGLSurfaceView().getClass().getSimpleName());
        System.out.println("  device id: " + WydCommonUtil.getUUID());
        System.out.println("  writable path: " + WydCommonUtil.GetWriteablePath());
        System.out.println("  channel (mmiap.xml): " + WZChannelUtils.getMMIapChannel());
        System.out.println("  activity manager context: " + WYDActivityManager.getInstance().context.getClass().getSimpleName());
    }
}
