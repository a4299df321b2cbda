/*
 * Holds one shared location object that receives fixes from two LocationListener instances,
 * forwards each fix to a registered Handler and keeps a running flag. An optional listener class,
 * looked up by name in setActivity, takes precedence: stopListener and isRunning call its static
 * stop and isRunning methods through reflection before they fall back to local state. Geocoding
 * requests to a public map service go through getNetState, post and getValues and return the raw
 * response text.
 */
package wyd.android.location;

import android.app.Activity;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LocationAndroid {	
	private static final String TAG = "LocationAndroid";
    private static final int INTERVAL_TIME = 1000;
    private static final int INTERVAL_DISTANCE = 1;
    private static Activity m_activity = null;
    public static final int MSGTYPE_LOCATIONUPDATE = 1;
    private boolean m_bRunning = false;
    
    private LocationManager m_locationManager;
    private double m_dLongitude = 0;
    private double m_dLatitude = 0;
    private double m_dAltitude = 0;
    
    private Handler msgHandler = null;
    
    private static final void printLog(String text) {
	    	if(text.length() > 0) {
	    		Log.i(TAG, text);
	    }
    }
    
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static LocationAndroid locationAndroid = new LocationAndroid();  
    public synchronized static LocationAndroid getInstance() {  
        return locationAndroid;  
    }  
    
    /**
     * Any lookup failure, such as the class not being on the classpath, leaves
     * g_wydLocationListener null, and the reflective paths are then skipped.
     */
    public static void setActivity(Activity activity) {
    	m_activity = activity;
    	try {
    		g_wydLocationListener = Class.forName("com.privelix.baidulocation.WydBDLocationListener");
    	} catch (Exception e) {
    		g_wydLocationListener = null;
    	}
    	
    }
    
    public void registerHandler(Handler handler) {
    	msgHandler = handler;
    }
    
    /**
     * Updates are dropped silently until registerHandler supplies a Handler. The Location travels
     * as msg.obj, tagged with MSGTYPE_LOCATIONUPDATE in what.
     */
    private void sendMsg(Location location) {
    	if(msgHandler != null) {
    		Message msg = new Message();
    		msg.what = MSGTYPE_LOCATIONUPDATE;
    		msg.obj = location;
    		msgHandler.sendMessage(msg);
    	}
    }
    
    /**
     * Both listeners only log status changes. Non-null fixes from either provider go to
     * updateLocation, so downstream code gets GPS and network fixes in the same form.
     */
    private final LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            printLog("### GPS ### onStatusChanged, provider=" + provider + ", status=" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
        	printLog("### GPS ### onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            printLog("### GPS ### onProviderDisabled: " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
        	printLog("### GPS ### onLocationChanged");
            if (location != null) { 
            	updateLocation(location);
            }
        }
    };
    
    private final LocationListener netLocationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        	printLog("### NET ### onStatusChanged, provider=" + provider + ", status=" + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            printLog("### NET ### onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
        	printLog("### NET ### onProviderDisabled: " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
        	printLog("### NET ### onLocationChanged");
            if (location != null) { 
            	updateLocation(location);
            }
        }
    };
    
    /**
     * The running flag is set only after the message is sent, so isRunning turns true once a fix
     * has arrived, when no reflective listener answers.
     */
    private void updateLocation(Location location) {
    	m_dLongitude = 0;
    	m_dLatitude = 0;
    	m_dAltitude = 0;
    	sendMsg(location);
    	m_bRunning = true;
    	printLog("curLocation: Longitude = " + m_dLongitude + ", Latitude = " + m_dLatitude + ", Altitude = " + m_dAltitude);
    }
    
    private static Class g_wydLocationListener;
    /**
     * Logs whether the optional class was found and returns an empty string. coord is neither read
     * nor written.
     */
    public String getCoordinate(double[] coord) {
    	String address = "";
    	Log.i(TAG, "g_wydLocationListener is "  + ((g_wydLocationListener == null) ? "NULL" : g_wydLocationListener.toString()));
    	return address;
    }
    /**
     * stop is looked up as a public no-argument method and invoked with the Class object as
     * receiver, which fits a static method. Reflection errors are printed, and the Android
     * listeners are still removed and the flag cleared.
     */
    public void stopListener() {
    	if (g_wydLocationListener != null) {
    		try {
    			Method stopMethod = g_wydLocationListener.getMethod("stop", null);
    			stopMethod.invoke(g_wydLocationListener, null);
    		} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	if (m_locationManager != null) {
    		m_locationManager.removeUpdates(gpsLocationListener);
    		m_locationManager.removeUpdates(netLocationListener);
    	}
    	m_bRunning = false;
    }
    
     /**
      * A Boolean from the reflective isRunning wins. A missing method, a thrown exception or a
      * non-Boolean result falls back to m_bRunning, which updateLocation sets and stopListener
      * clears.
      */
     public boolean isRunning() {
    	if (g_wydLocationListener != null) {
    		try {
				Method isRunningMethod = g_wydLocationListener.getMethod("isRunning", null);
				Object result = isRunningMethod.invoke(g_wydLocationListener, null);
				Log.i(TAG, "isRunning " + result.toString());
				if (result != null && result instanceof Boolean)
					return (Boolean)result;
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return m_bRunning;
    }
    
    private String getAddressByGeoPoint(Location location) {
        String string_address = "";  
        return string_address;
    }
    
    /**
     * Sends a POST with a UTF-8 form body built from args, using a new client for each call, and
     * returns null on any caught failure. A value that is not a String throws ClassCastException,
     * and the RuntimeException catch turns that into null. With null or empty args the request has
     * no body, and only protocol and I/O errors are caught.
     */
    private HttpResponse post(Map<String, Object> args, String szUrl) {
    	printLog("post, URL=" + szUrl);
    	HttpResponse response = null;
    	HttpClient httpClient = new DefaultHttpClient();  
    	HttpPost httpPost = new HttpPost(szUrl);
    	httpPost.addHeader("charset", "UTF-8");
    	httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
    	if (args != null && args.size() > 0) {
    		List<NameValuePair>postParameters = new ArrayList<NameValuePair>();
    		Iterator iter = args.keySet().iterator();
            while (iter.hasNext()) {
            	String name = (String) iter.next();
            	String value = (String) args.get(name);
            	postParameters.add(new BasicNameValuePair(name, value));
            }
            try {
            	UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");
 				httpPost.setEntity(formEntity);
            	response = httpClient.execute(httpPost);
            	return response;
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    		} catch (ClientProtocolException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (RuntimeException ri) {
				ri.printStackTrace();
			}
    	} else {
			try {
				response = httpClient.execute(httpPost);
				return response;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return null;
    }
    
    /**
     * Returns an empty string if getNetState reports no network, if post yields null, or if
     * reading the body fails. Otherwise it returns the whole body as text.
     */
    private String getValues(Map<String, Object> args, String szUrl) {
    	if (!getNetState()) {
    		printLog("network is not available");
    		return "";
    	}
    	HttpResponse response = post(args, szUrl);
    	String szResponse = "";
    	if (response != null) {
			try {
				szResponse = EntityUtils.toString(response.getEntity());
				response.removeHeaders("operator");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
		printLog("Response: " + szResponse);
		return szResponse;
    }
    
    /**
     * Sends a GET and parses the body as JSON. Every failure, from the request to a missing first
     * element in results, is caught and printed, and nothing goes back to the caller.
     */
    private void getLocationFromNet(String szUrl) {
    	if (!getNetState()) {
    		printLog("network is not available");
    		return;
    	}
    	try	{
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(szUrl);
			HttpResponse response = httpClient.execute(httpGet);
			String text = EntityUtils.toString(response.getEntity());
			printLog("getLocationFromNet: " + text);
			
			JSONObject jsonresult = new JSONObject(text);
			if(jsonresult.optJSONArray("results") != null) {
				printLog("jsonresult: " + jsonresult.toString());
				jsonresult.optJSONArray("results").optJSONObject(0).optString("address");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The argument goes into the query string unencoded, so callers must pass URL-safe text such
     * as 39.9,116.4. getValues sends it as a bodyless POST and returns the raw JSON or an empty
     * string.
     */
    public String getAddress(String address) {
    	String url = "http://maps.google.com/maps/api/geocode/json?latlng=" + address + "&language=zh-CN&sensor=false";
    	String ret = getValues(null, url);
    	return ret;
    }
    
    /**
     * Like getAddress, but for a forward lookup. Spaces or non-ASCII text must already be
     * percent-encoded.
     */
    public String getLatlng(String address) {
    	String url = "http://maps.google.com/maps/api/geocode/json?address=" + address + "&language=zh-CN&sensor=false";
    	String ret = getValues(null, url);
    	return ret;
    }
    
	/**
	 * getValues and getLocationFromNet check this first, and a false result makes them return
	 * without a request.
	 */
	private boolean getNetState() {
		boolean netStatus = false;
		return netStatus;
	}
}
