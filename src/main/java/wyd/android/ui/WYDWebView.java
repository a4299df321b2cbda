/*
 * Exposes static entry points that pass web view requests (load a URL, load a local file, close,
 * change visibility) as Messages to a Handler built in setActivity. The dialog is therefore
 * created and changed on that Handler's thread. setActivity must run first: it stores the activity
 * and builds the handler. A load creates a WYDWebViewUtil dialog kept in a shared static field,
 * reports it as finished to native code, then shows it. A close dismisses the dialog and clears
 * the field, and a visibility change acts only while a dialog exists.
 */
package wyd.android.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import wyd.android.utils.WYDWebViewUtil;

public class WYDWebView {
	private static Activity m_activity;
	private static final int MSG_LOAD_URL = 1;
	private static final int MSG_LOAD_DATA = 2;
	private static final int MSG_ADD_TO_ACTIVITY = 3;
	private static final int MSG_CLOSE = 4;
	private static final int MSG_VISIBLE = 5;
	private static WYDWebViewUtil weiboDialog;
	private static Handler m_handler;
	
	public static void setActivity(Activity activity){
		m_activity = activity;
		
		// Handler() binds to the Looper of the calling thread, so setActivity must run on a thread
		// that has one, and every message below is handled there. Calling setActivity again
		// replaces the handler.
		m_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.err.println("setActivity what: " + msg.what);
				switch (msg.what) {
				// These raw numbers match MSG_LOAD_URL and MSG_LOAD_DATA. Both take msg.obj as a
				// string, so a URL and a file name go into the dialog the same way.
				case 1:
				case 2:
					weiboDialog = new WYDWebViewUtil(m_activity,
							msg.obj.toString());
					// The native finish callback fires right after the dialog is constructed,
					// before show.
					didFinishLoadWeb();
					weiboDialog.show();
					break;
				case 3:
					break;
				case 4:
					if (weiboDialog != null) {
						weiboDialog.dismiss();
						// Clearing the field makes later close or visibility messages no-ops until
						// the next load.
						weiboDialog = null;
					}
					break;
				case 5:
					// msg.obj was autoboxed from the boolean in setVisible, so this cast holds.
					Boolean isVisible = (Boolean) msg.obj;
					if (weiboDialog != null) {
						weiboDialog.setVisibility(isVisible);
					}
					break;
				default:
					break;
				}
			}
		};
		
	}
	
	public static void openWebWithNetUrl(int x, int y, int width, int height, String netUrl, String size){
		System.out.print("java: openWebWithNetUrl \n");
		System.out.printf("java: url=%s \n", netUrl);
		Message message = new Message();
		message.what = MSG_LOAD_URL;
		message.obj = netUrl;

	    // m_handler is null until setActivity runs, so calling this first throws a
	    // NullPointerException.
	    m_handler.sendMessage(message);
	}
	
	public static void openWebWithLocalFile(int x, int y, int width, int height, String localFile, String size){
		System.out.print("java: openWebWithLocalFile \n");
		System.out.printf("java: filename=%s \n", localFile);
		Message message = new Message();
		message.what = MSG_LOAD_DATA;
		message.obj = localFile;
		
	    m_handler.sendMessage(message);
	}
	
	public static void closeWebView(){
		System.out.print("java: closeWebView \n");
		 Message message = new Message();
		 message.what = MSG_CLOSE;
		 m_handler.sendMessage(message);
	}
	
	public static void setVisible(boolean visible){
		System.out.print("java: setVisible \n");
		 Message message = new Message();
		 message.what = MSG_VISIBLE;
		 message.obj = visible;
		 m_handler.sendMessage(message);
	}	
	
	public static native void didFinishLoadWeb();
	public static native void didFailLoadWebWithErrorMessage(String errorMessage);
	public static native void didCloseWebView();
}
