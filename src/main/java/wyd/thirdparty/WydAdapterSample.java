/*
 * Logs string arguments and answers the native object at the stored address: one method posts a
 * named callback to the GL thread, another returns a fixed string.
 */
package wyd.thirdparty;

import android.util.Log;

import wyd.adapter.WydExtenderBase;

public class WydAdapterSample extends WydExtenderBase{
	public WydAdapterSample(long cppObjectAddr){
		super(cppObjectAddr);
	}
	
	@Override
	public String getVersion() {
		return "1.0.0";
	}
	public void jniCallTest(String param){
		Log.i("WydExtenderBase", param);
		this.runOnGLThread(new Runnable() {
			// The callback is run on the OpenGL ES thread.
			@Override
			public void run() {
				// Passes the inherited native address field and this method's name along with the
				// callback's string.
				callbackByMethodName(m_cppObjectAddr,"jniCallTest","this is call back params");
			}
		});
	}
	public String testStringReturn(String param){
		Log.i("WydExtenderBase", param);
		return "This is a message sended to lua directlly";
	}

    
}
