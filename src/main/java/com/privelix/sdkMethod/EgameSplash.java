/*
 * Entry activity that checks runtime permissions and then starts the activity class
 * org.cocos2dx.hellolua.HelloLua, closing itself. Missing permissions are requested with code 1,
 * and the launch happens once a non-empty result comes back. A separate path, onSplashStop, plays
 * the bundled logo.mp4 on a full-screen SurfaceView. When playback finishes, it sets the static
 * isSplashStop flag and launches the same activity. The back key is consumed while this activity
 * is shown.
 */
package com.privelix.sdkMethod;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class EgameSplash extends Activity implements
        ActivityCompat.OnRequestPermissionsResultCallback {
    private MediaPlayer player;
    private Handler handler;
    /**
     * Static, so it outlives this activity. It becomes true only in the playback-completion
     * listener and is never reset here.
     */
    public static boolean isSplashStop = false;
    private Handler mHandler;
    class myHandler extends Handler {
        public myHandler(Looper working) {

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Log.v("SDKLOG", "permissionCheck onCreate");
        // Permission set for releases below API 31.
        String[] permissionGroup = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };

        int sdkInt = Build.VERSION.SDK_INT;
        Log.v("SDKLOG", "sdkInt = " + sdkInt);
        // VERSION_CODES.S is API 31. From there on, write-storage is dropped and BLUETOOTH_CONNECT
        // is requested as a plain string.
        if (sdkInt >= Build.VERSION_CODES.S) {
            Log.v("SDKLOG", "sdkInt >= 31");
            permissionGroup = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    "android.permission.BLUETOOTH_CONNECT"
            };
        }

        List<String> mPermissionList = new ArrayList<>();

        // Only permissions not yet granted are collected, so a fully granted set skips the system
        // dialog and launches at once.
        for (int i = 0; i < permissionGroup.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissionGroup[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissionGroup[i]);
            }
        }

        if (mPermissionList.isEmpty()) {
            Log.v("SDKLOG", "permissionCheck2222");

            onEnterHelloLua();
        } else {
            Log.v("SDKLOG", "permissionCheck3333");
            String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);
            ActivityCompat.requestPermissions(this, permissions, 1);
        }

        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.v("SDKLOG", "onRequestPermissionsResult:" + requestCode);
        switch (requestCode) {
            case 1:
                // the game is started whether or not the permissions were granted
                if (grantResults.length > 0) {
                    Log.v("SDKLOG", "permissionCheck3333");
                    onEnterHelloLua();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks the target activity up by name at run time. If the class is absent, the error is
     * logged and this activity stays open without finishing.
     */
    private void onEnterHelloLua() {
        try {
            Log.v("SDKLOG", "EgameSplash onEnterHelloLua:");
            Intent intent = new Intent(this, Class.forName(
                    "org.cocos2dx.hellolua.HelloLua"));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e1) {
            Log.v("SDKLOG", "????????activity??????????????");
            e1.printStackTrace();
        }
    }

    /**
     * Starts a HandlerThread, posts addView after 100 ms, and then quits that thread safely. An
     * exception from addView is only printed, and the thread is still quit.
     */
    public void onSplashStop() {
        Log.v("SDKLOG", "EgameSplash onSplashStop:");
        HandlerThread handlerThread = new HandlerThread("myHandlerThread");
        handlerThread.start();

        handler = new myHandler(handlerThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    addView();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                handlerThread.quitSafely();
            }
        }, 100);
    }
    /**
     * Puts a full-screen FrameLayout with one SurfaceView in place as the content view. It then
     * posts the player setup to the main looper with a further 100 ms delay.
     */
    private void addView() {
        final ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setLayoutParams(mParams);
        final SurfaceView surfaceView = new SurfaceView(this);

        frameLayout.addView(surfaceView);
        setContentView(frameLayout);

        mHandler = new Handler(getMainLooper());
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                player = new MediaPlayer();
                AssetFileDescriptor afd;
                try {
                    afd = getAssets().openFd("logo.mp4");
                    // An APK asset is opened as an offset and length within a shared descriptor,
                    // so all three are passed. The descriptor is closed once the data source is
                    // set.
                    player.setDataSource(afd.getFileDescriptor(),
                            afd.getStartOffset(), afd.getLength());
                    afd.close();
                    player.setDisplay(surfaceView.getHolder());

                    player.prepareAsync();
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            mp.start();
                            Log.v("addView", "this is do star");
                        }

                    });
                    // On completion, the player is released before the flag is set and the launch
                    // begins. An exception in these steps is logged and the activity stays open.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            Log.v("addView", "this is do completion");
                            try {

                                player.release();
                                isSplashStop = true;
                                onEnterHelloLua();
                            } catch (Exception e3) {
                                Log.v("addView", "this is do completion ClassNotFoundException");
                                e3.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e2) {
                    // A missing asset or a media error is only printed. The empty surface remains
                    // and no launch happens from this path.
                    e2.printStackTrace();
                }
            }
        }, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true without calling super, so it never closes the splash. Other keys go to
        // super but also report as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        super.onKeyDown(keyCode, event);
        return true;
    }
}
