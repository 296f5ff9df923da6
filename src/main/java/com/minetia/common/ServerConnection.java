/*
 * Sends HTTP requests through Apache HttpClient and returns response bodies as strings, with
 * "connection-error" marking failure. connect builds a client with 60-second connect and read
 * timeouts and hands it to the GET, POST or PUT helper. The content-type argument "json" selects
 * application/json; any other value selects form encoding. A 500 on POST stores the status in the
 * static Constants.ACCESSINTERCEPT. httpGetRequest is a separate plain GET on a default client.
 */
package com.minetia.common;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class ServerConnection{
	public String connect(final String url, final String data, final String reqMethodType, final String connectType) {
		String returnStr = "";
		// 60000 ms is 60 seconds, used both for opening the connection and for waiting on socket
		// data.
		int timeout = 60000;
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		DefaultHttpClient hc = new DefaultHttpClient(httpParams);
  		// compareTo gives 0 only on an exact, case-sensitive match, so "get" falls through to PUT;
  		// a null method throws NullPointerException.
  		if (reqMethodType.compareTo("GET") == 0) {
  			returnStr = httpGet(hc, url, connectType);
  		} else if (reqMethodType.compareTo("POST") == 0) {
  			returnStr = httpPost(hc, url, data, connectType);
  		} else {
  			// Any method that is not exactly GET or POST, DELETE included, is sent as PUT.
  			returnStr = httpPut(hc, url, data, connectType);
  		}	
  		return returnStr;
	}
	
	private String httpGet(HttpClient hc, String url, String cType) {
		HttpGet hGet = new HttpGet(url);
  		// The header is set even though a GET carries no body; a null cType throws here.
  		if (cType.compareTo("json") == 0) {
  			hGet.setHeader("Content-Type", "application/json");
  		} else {
  			hGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
  		}
    	// Stays the marker unless a 200 arrives; exceptions are only logged.
    	String result = "connection-error";
  		try {
  			HttpResponse rp = hc.execute(hGet);
  			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
  				// With no charset argument, EntityUtils uses the entity's declared charset or
  				// ISO-8859-1, unlike POST's explicit UTF-8.
  				result = EntityUtils.toString(rp.getEntity());	
  			} else{
  				Log.i(this.getClass().getName(), rp.getStatusLine().getStatusCode() + "");
  			}
  		} catch (ClientProtocolException e) {
  			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
  		} catch (IOException e) {
  			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
  		}	
  		Log.i(this.getClass().getName(), "(Http Get)Server return = " + result);	
		return result;
	}
	
	private String httpPost(HttpClient hc, String url, String data, String cType) {
		HttpPost hPost = new HttpPost(url);
  		if (cType.compareTo("json") == 0) {
  			hPost.setHeader("Content-Type", "application/json");
  		} else {
  			hPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
  		}
  		try {
  			// If this throws, for example on null data, the error is only logged and the request
  			// still goes out with no body.
  			StringEntity se = new StringEntity(data, "UTF-8");
  			hPost.setEntity(se);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
 		String result = "connection-error";
  		try {
			HttpResponse rp = hc.execute(hPost);
			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				result = EntityUtils.toString(rp.getEntity(), "UTF-8");	
			}else if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR){
				Constants.ACCESSINTERCEPT = rp.getStatusLine().getStatusCode();
				// Logs the marker, since result is unchanged on this branch.
				Log.i("ServerConnection", result);
			}
			Log.i("ServerConnection", rp.getStatusLine().getStatusCode() + "");				
		} catch (ClientProtocolException e) {
			Log.e(this.getClass().getName(), "e:" + e.getMessage());
		} catch (IOException e) {
			Log.e(this.getClass().getName(), "e:" + e.getMessage());
		}	
		return result;
	}
	
	private String httpPut(HttpClient hc, String url, String data, String cType) {
		HttpPut hPut = new HttpPut(url);
  		if (cType.compareTo("json") == 0) {
  			hPut.setHeader("Content-Type", "application/json");
  		} else {
  			hPut.setHeader("Content-Type", "application/x-www-form-urlencoded");
  		}
    	String result = "connection-error";
    	try {
    		StringEntity se = new StringEntity(data, "UTF-8");
        	hPut.setEntity(se);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
    	
  		try {
  			HttpResponse rp = hc.execute(hPut);
  			// Non-200 statuses return the marker without logging the code, unlike GET and POST.
  			if(rp.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
  				result = EntityUtils.toString(rp.getEntity());	
  			}
  		} catch (ClientProtocolException e) {
  			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
  		} catch (IOException e) {
  			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
  		}
  	
		return result;
	}

	/**
	 * Uses a new default client per call with no timeouts or Content-Type set here; any Exception,
	 * not only I/O ones, yields the marker.
	 */
	public String httpGetRequest(String url) {
    	String result = "connection-error";
    	HttpGet request = new HttpGet(url);
    	try {
    		HttpClient Htclient = new DefaultHttpClient();
    		HttpResponse response = Htclient.execute(request);
    		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
    			result = EntityUtils.toString(response.getEntity());
    		}
    	} catch(Exception e) {
    		Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
    	}
    	return result;
    }
}
