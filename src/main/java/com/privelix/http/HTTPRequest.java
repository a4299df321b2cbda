/*
 * Sends a list of name-value pairs as one UTF-8 form POST and returns the reply text. Each call
 * makes its own client and shuts its connection manager down in the finally block, whether the
 * call succeeds, gets a non-200 status or throws.
 */
package com.privelix.http;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Form POST over Apache HttpClient, as LocationAndroid.post does.
 */
public class HTTPRequest {
	private static final String TAG = "HTTPRequest";

	/**
	 * Returns the reply body, or null when the request fails or the status is not 200.
	 */
	public String postData(String url, List<NameValuePair> data) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(data, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read before the status check, so a non-200 reply is read in full and
			// then dropped; only its status line is logged.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.e(TAG, "postData status: " + response.getStatusLine());
				return null;
			}
			return body;
		} catch (Exception e) {
			Log.e(TAG, "postData failed: " + e);
			return null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
