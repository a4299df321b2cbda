/*
 * Keeps one shared object that builds, on first init, an Intent aimed at a background service in
 * the app's own package and carrying a file path. It then starts or stops that service through the
 * stored Activity.
 */
package wyd.android.push;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WydPushInterface {  
	private static final String TAG = "WydPushInterface";
	private Activity activity = null;
	private Intent intent = null;
	
	private static final void printLog(String text) {
		if(text.length() > 0) {
			Log.i(TAG, text);
		}
	}
	
	private static final WydPushInterface instance = new WydPushInterface();

	private WydPushInterface() {
		
	};
	
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Only the first call takes effect, and later calls with another activity or filePath are
	 * ignored. startService and stopService both need init to have run first.
	 */
	public void init(Activity ac, String filePath) {
		if(activity != null) {
			return;
		}
		
		printLog(ac.getApplication().toString());
		printLog(ac.getApplicationContext().toString());
		printLog(ac.toString());
		
		activity = ac;	
		if(intent == null) {
			intent = new Intent("wyd.intent.backgroundService");
			intent.setPackage(ac.getPackageName());
			intent.putExtra("FILEPATH", filePath);
		}
		printLog(intent.toString());
	}
	
    public static WydPushInterface getInstance() {  
        return instance;  
    }  

    /**
     * True when Android found and started a matching service, that is, when startService returned
     * a non-null ComponentName.
     */
    public boolean startService() {
    	printLog("Start Service");
    	return activity.startService(intent) != null;
    }
    
    public boolean stopService() {
    	printLog("Stop Service");
    	return activity.stopService(intent);
    }
}
