/*
 * Routes Runnables to the Cocos2d-x GL thread or the Android UI thread, using a GL surface view,
 * its Handler and an Activity stored by the two setters. runOnGLThread runs the task on the
 * calling thread when no GL target is set, while runOnMainThread does not run it at all when
 * neither the Activity nor the main-thread handler is set.
 */
package wyd.android.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WZRunnableUtils {
	
	protected final static String TAG = "WZRunnableUtils";
	protected static Activity m_activity = null;
	protected static Handler m_mainThreadHandler = null;
	// Used to run tasks on the GL rendering thread.
	protected static Cocos2dxGLSurfaceView m_glSurfaceView = null;
	protected static Handler m_glThreadHandler = null;
	
	public static void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView)
	{
		m_glSurfaceView = glSurfaceView;
		m_glThreadHandler = glSurfaceView.getHandler();
	}
	
	public static void setActivity(Activity activity)
	{
		m_activity = activity;		
		// Bound to the Activity's main Looper, so posted tasks run on the UI thread.
		m_mainThreadHandler = new Handler(activity.getMainLooper());
	}

	public static void runOnGLThread(final Runnable runnable) {
		if (null != m_glSurfaceView) {
			m_glSurfaceView.queueEvent(runnable);
		} else if (null != m_glThreadHandler) {
			m_glThreadHandler.post(runnable);
		} else {
			// No GL thread available: run directly on the calling thread
			Log.i(TAG, "call runnable invoked on main thread");
			runnable.run();
		}
	}

	public static void runOnMainThread(final Runnable runnable) {
		// Enqueue runnable task to Android UI thread..
		if (null != m_activity && m_activity instanceof android.app.Activity) {
			m_activity.runOnUiThread(runnable);
		} else if (null != m_mainThreadHandler) {
			m_mainThreadHandler.post(runnable);
		}
	}
}
