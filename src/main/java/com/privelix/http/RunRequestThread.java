/*
 * Runs a two-stage HTTP verification off the calling thread. setData stores the callback, URL,
 * channel id, uid and payload. run then posts them to get a serial number, and polls the same URL
 * with that serial until a reply has state 1. The result goes through a Handler, so the callback
 * runs on the looper of the thread that created this object. A null or empty reply, or a missing
 * serial, delivers an empty string.
 */
package com.privelix.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RunRequestThread extends Thread {
	private String needToVerify = "";
	private String uid = "";
	private String url = "";
	private String channelid = "";
	
	private ValidationCallback callback = null;
	
	
	/**
	 * Created during field initialisation, so it binds to the looper of the constructing thread.
	 * That thread must have a looper. The callback receives String.valueOf(msg.obj).
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.e("ddd", "handleMessage:" + msg);
			callback.ValidationResultCallback(String.valueOf(msg.obj));
		}
	};
	
	private void send(String message){
		Message msg = new Message();
		msg.obj = message;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Must be called before start(), because run reads these fields. The pid argument becomes the
	 * channelid parameter.
	 */
	public void setData(ValidationCallback callback,String url,String pid,String uid,String data){
		this.callback = callback;
		this.uid = uid;
		this.url = url;
		channelid = pid;
		needToVerify = data;
	}


	@Override
	public void run() {
		HTTPRequest http = new HTTPRequest();
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("channelid", channelid));
		data.add(new BasicNameValuePair("data", uid));
		// Two parameters share the name "data": the uid goes first, then the payload. The log
		// below masks the payload as ***.
		data.add(new BasicNameValuePair("data", needToVerify));
		
		String result = http.postData(url, data);
		
		Log.e("ddd", url+"?channelid="+channelid+"&data="+uid+"&data=***"+
				"||get serialNum:"+result);
		
		if(result != null){
			if(result != ""){
				String serialNum = "";
				try {
					JSONObject json = new JSONObject(result);
					// If the reply lacks "serialno" or is not JSON, serialNum stays empty and the
					// empty-string branch reports failure.
					serialNum = json.getString("serialno");
				} catch (JSONException e) {
					Log.e("", "RunRequestThread:"+e.getStackTrace());
				}
				
				if(serialNum != null){
					if(serialNum != ""){
						data.clear();
						data.add(new BasicNameValuePair("channelid", channelid));
						data.add(new BasicNameValuePair("serialno", serialNum));
						// count goes up after each post, and the sleep runs before the check. The
						// third post raises it to 4, and 4 > 3 ends the loop. That gives three
						// posts with two-second sleeps between them, about six seconds.
						int count = 1;
						// poll for the verification result, giving up after three answers
						while(true){
							result = http.postData(url, data);
							
							// A null reply counts too, so polling ends after three answers or a
							// state of 1.
							if(result != null){
								Log.e("ddd", "get return"+result);
								// Stays 0 when the reply cannot be parsed, so an unreadable reply
								// is treated as not yet ready and polling continues.
								int state = 0;
								
								JSONObject json = null;
								try {
									json = new JSONObject(result);
									state = json.getInt("state");
									
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
								if(state == 1){
									try {
										send(json.getString("message"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Returns right after sending. If "message" is missing, the
									// exception is printed and nothing reaches the callback.
									return;
								}
								
						}
							count++;
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						if(count > 3){
								send("");
								return;
							}
						}
					}else{
						send("");
					}
				}else{
					send("");
				}
				
			}else{
				send("");
			}
		}else{
			send("");
		}
	}

}
