/*
 * Base for extenders tied to native objects: loading the class loads the WydPlAdapter library, and
 * each instance keeps the address of its native object for callbackByMethodName. Static fields
 * share the activity, the Cocos2dx GL view and the handlers used to post work to the GL and main
 * threads.
 */
package wyd.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public abstract class WydExtenderBase {
	static {
        System.loadLibrary("WydPlAdapter");
	}
	
	protected static Cocos2dxGLSurfaceView m_glSurfaceView;
	protected static Activity m_activity;
	protected static Handler m_glThreadHandler;
	protected static Handler m_mainThreadHandler;
	protected static final String TAG = "WydExtenderBase";

    public static void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView){
    	m_glSurfaceView = glSurfaceView; 
    	m_glThreadHandler = m_glSurfaceView.getHandler();
    }
    
    public static void setActivity(Activity act){
    	m_activity = act;
    	// new Handler() binds to the calling thread's Looper, so setActivity must be called on the
    	// main thread for runOnMainThread to post there.
    	m_mainThreadHandler = new Handler();
    }

	public static Activity getActivity(){
		return m_activity;
	}
    
    public static void runOnGLThread(Runnable runnable){
    	if(m_glSurfaceView != null){
    		m_glSurfaceView.queueEvent(runnable);
    	}else if(m_glThreadHandler != null){
    		m_glThreadHandler.post(runnable);
    	}else{
    		// With neither a surface view nor a handler, the runnable runs synchronously on the
    		// caller's thread.
    		Log.i(TAG, "call runnable invoked on main thread");
    		runnable.run();
    	}
    }
    
    public static void runOnMainThread(Runnable runnable){
    	if(m_mainThreadHandler != null){
    		// With neither a handler nor an activity set, the runnable is silently dropped.
    		m_mainThreadHandler.post(runnable);
    	}else if(m_activity != null && m_activity instanceof Activity){
    		m_activity.runOnUiThread(runnable);
    	}
    }
    
    // the cpp object reference
    protected long m_cppObjectAddr = 0; 
	
	public WydExtenderBase(long cppObjAddr){
		this.m_cppObjectAddr = cppObjAddr;
	}
	
	public abstract String getVersion();
	
	@Override
	protected void finalize(){
		Log.i(TAG, "call finalize()");
	}

	public static boolean isClassExist(String className){
		int len = className.length();
		// Empty names return false without a lookup, and slash-separated names such as a/b/C are
		// turned into dotted form for Class.forName.
		if(1 > len){
			return false;
		}
		
		String newClassName = className.replace("/", ".");
		
		boolean ret = false;
		try {  
			Class.forName(newClassName);
			ret = true;
	    } catch(ClassNotFoundException e) {
	    	Log.e(TAG, "Class '" + newClassName + "' is not exist");
	    	ret = false;
	    }
		
		return ret;
	}
	
	// native method to invoke cpp object method
	public native void callbackByMethodName(long cppObjectAddr, String objTypeName, String PARAM);
}
