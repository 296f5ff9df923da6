/*
 * Posts a single form field named context to the given URL and hands back the reply as a string.
 * The request body is built as a UTF-8 URL-encoded form, sent with a fresh DefaultHttpClient on
 * each call, and the status code picks what is stored. The result passes through a static field,
 * which the call writes before returning it.
 */
package com.minetia.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class EmailPreviewConnection {
	/**
	 * Shared by all calls; every path through the method, including the catch, reassigns it, so no
	 * earlier result is ever returned.
	 */
	private static String html = null;
	/**
	 * Returns the response body on 200, "connection-error" on 500, and the body for any other
	 * status. On an exception it returns "connection-error".
	 */
	public static String emailPreviewConnection(String context, String url){
		try {
			
			List<NameValuePair> parametres = new ArrayList<NameValuePair>();
			parametres.add(new BasicNameValuePair("context", context));
			
			HttpPost req = new HttpPost(url);
			// Encodes the one pair as a context=value form body, escaping the value in UTF-8.
			req.setEntity(new UrlEncodedFormEntity(parametres, "UTF-8"));
			
			HttpResponse response = new DefaultHttpClient().execute(req);
			switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_OK:
					System.out.println("Got the preview html source.");
					html = EntityUtils.toString( response.getEntity(), "UTF-8");
					break;
				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					System.out.println("{\"errorCode\":\"GB2403201\",\"errorMessage\":\"Server error\"}");
					html = "connection-error";
					break;
				default:
					// Other statuses, such as 404, still return the server's body, so the caller
					// cannot tell them from a 200 by the value alone.
					html = EntityUtils.toString( response.getEntity(), "UTF-8");
					break;
			}
			
		} catch(Exception e) {
			// Covers encoding, network and body-reading failures alike, since it catches every
			// Exception.
			Log.e("emailPreviewConnection", "email connection error ", e);
			html = "connection-error";
		}
		return html;
	}
}
