/*
 * Bridges device location results to native game code. setActivity hands the activity to
 * LocationAndroid and registers a Handler that turns each location message into a JSON string with
 * Longitude and Latitude, then reports it as a success. Results reach native code through
 * callbackOnGLThread, which queues a WZCallbackRunnable on the Cocos2dx GL thread. getCoordinate,
 * getCurrentCoordinate and getlocation work only with fixed strings. stopLocation and isRunning
 * delegate to the LocationAndroid singleton.
 */
package wyd.android.ui;

import android.app.Activity;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

import wyd.android.location.LocationAndroid;

public class WZLocation {
	private static final String TAG = "WZLocation";
	private static final int RESULT_FALSE = 0;
	private static final int RESULT_TRUE = 1;
	private static Activity m_activity;
	private static Handler m_handler;
	
	public static void setActivity(Activity activity) {
		m_activity = activity;
		// LocationAndroid gets the activity before its singleton is used below to register the
		// handler.
		LocationAndroid.setActivity(m_activity);

		// Built on the caller's Looper. Only what == 1 is handled, and it reports RESULT_TRUE
		// with the fix's coordinates.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Location location = (Location) msg.obj;

					// For example, longitude 116.4 and latitude 39.9 give
					// {"Longitude":116.4,"Latitude":39.9}. The doubles print through
					// Double.toString, so very small or very large values appear in exponent form.
					String strJson = "{\"Longitude\":" + location.getLongitude() + ",\"Latitude\":" + location.getLatitude() + "}";
					printLog("strJson: " + strJson);
					callbackOnGLThread(RESULT_TRUE, strJson);
				}
			}
		};
		LocationAndroid.getInstance().registerHandler(m_handler);
	}
	
	public static void getCoordinate() {
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Only logged, never sent to native code.
				String strJson = "{\"Longitude\":0,\"Latitude\":0}";
				printLog("strJson: " + strJson);
			}
		});
	}
	
	public static String getCurrentCoordinate() {
		return "{\"result\":\"false\"}";
	}
	
	public static void getlocation(double dLongitude, double dLatitude) {
		m_activity.runOnUiThread(new Runnable(){
			public void run() {
				// Always reports RESULT_FALSE with a fixed message, posted first to the UI thread
				// and from there to the GL thread.
				callbackOnGLThread(RESULT_FALSE, "Please check network state");
			}
		});
	}
	
	public static void stopLocation() {
		LocationAndroid.getInstance().stopListener();
	}
	
	public static boolean isRunning() {
		return LocationAndroid.getInstance().isRunning();
	}
	
	private static void callbackOnGLThread(int result, String message) {
		// Nothing is delivered while the activity is unset or isn't a Cocos2dxActivity.
		// runOnGLThread keeps the native callbacks on the renderer thread.
		if (m_activity != null && m_activity instanceof Cocos2dxActivity) {
			((Cocos2dxActivity) m_activity).runOnGLThread(new WZCallbackRunnable(result, message));
		}
	}
	
	private static class WZCallbackRunnable implements Runnable {
		private int m_result;
		private String m_message;
		
		public WZCallbackRunnable(int result, String message) {
			m_result = result;
			m_message = message;
		}
		
		public void run() {
			// A null or empty message selects the result-only native callback. Any other message
			// goes to onDidFinishWithMessage along with the result.
			if (m_message != null && m_message.length() > 0) {
				onDidFinishWithMessage(m_result, m_message);
			} else {
				onDidFinish(m_result);
			}
		}
	}
	
	private static final void printLog(String message){
	    // Empty strings aren't logged.
	    if(message.length() > 0)
	      Log.i(TAG, message);

	}
	private static native void onDidFinishWithMessage(int result,
			String message);
	private static native void onDidFinish(int result);
	
}
