/*
 * Sends HTTP requests with the Apache HttpClient on Android and returns the response body as a
 * string. connect creates a client with 60-second connect and read timeouts, then picks GET, POST
 * or PUT from the method name. Each helper sets a JSON or form content type from cType and sends
 * the body as UTF-8 for POST and PUT. A body is returned only on status 200; any other status or
 * an I/O failure yields the string "connection-error". httpGetRequest is a separate plain GET on a
 * default client without these timeouts.
 */
package com.minetia.commom.membership;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ServerConnection {

    public ServerConnection() {
        super();
    }

    /**
     * subUrl is used as the full request URL, and xmlStr is the body for POST and PUT but ignored
     * for GET. A new client is built on every call, so no connection state is kept between calls.
     */
    public String connect(
        String subUrl,
        String xmlStr,
        String method, String cType) {
    HttpParams httpParameters = new BasicHttpParams();  
    // HttpConnectionParams takes milliseconds, so 60000 allows 60 seconds to establish the
    // connection.
    int timeoutConnection = 60000;
    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  

    // Read timeout: 60 seconds without data while waiting on the response before the call fails
    // with an IOException.
    int timeoutSocket = 60000;
    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

    HttpClient httpClient = new DefaultHttpClient(httpParameters);
    // compareTo is case-sensitive, so "get" or "DELETE" both fall through to httpPut. A null
    // method throws NullPointerException.
    String returnStr = (method.compareTo("GET")==0)?httpGet(httpClient, subUrl, cType):
    (method.compareTo("POST")==0)?httpPost(httpClient, subUrl, xmlStr, cType):
        httpPut(httpClient, subUrl, xmlStr, cType);
        
        return returnStr;
    }
    
    private String httpGet(HttpClient httpClient, String url, String cType){
        HttpGet hGet = new HttpGet(url);
        // Only the exact string "json" selects application/json; any other value, "JSON" included,
        // sends the form type, and a null cType throws.
        if(cType.compareTo("json")==0)
            hGet.setHeader("Content-Type", "application/json");
        else
            hGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
        // The value is left in place when the status is not 200 or execution throws, so callers
        // get this string instead of an exception.
        String result = "connection-error";
        try {
        	
            HttpResponse rp = httpClient.execute(hGet);
            // A non-200 status is only logged, and the response body is discarded.
            if(rp.getStatusLine().getStatusCode()==200)
            	result = EntityUtils.toString(rp.getEntity());
            else
                Log.i(getClass().getName(), rp.getStatusLine().getStatusCode() + "");
        }
    catch (ClientProtocolException e) {
        // e.getMessage() may be null, so it is passed through String.valueOf.
        Log.e(getClass().getName(), String.valueOf(e.getMessage()));
    }
    catch (IOException e) {
    		
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
    Log.i(getClass().getName(), "(Http Get)Server return = " + result);
        return result;
    }
    
    private String httpPost(HttpClient httpClient, String url, String data, String cType){
        HttpPost hPost = new HttpPost(url);
        if(cType.compareTo("json")==0)
            hPost.setHeader("Content-Type", "application/json");
        else
            hPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {

            // If the entity cannot be built, the error is logged and the request is still sent
            // without a body.
            StringEntity se = new StringEntity(data, HTTP.UTF_8);
            hPost.setEntity(se);
        } 
        catch (Exception e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }

        
        String result = "connection-error";
        try {
            HttpResponse rp = httpClient.execute(hPost);
            // The body is decoded explicitly as UTF-8 here, whereas the GET and PUT helpers use
            // EntityUtils's default charset.
            if(rp.getStatusLine().getStatusCode()==200)
                result = EntityUtils.toString(rp.getEntity(), HTTP.UTF_8);
            else if(rp.getStatusLine().getStatusCode()==500){
            	Log.i("ServerConnection", result);
            }
                
            // The status code is logged for every completed response, 200 included.
            Log.i("ServerConnection", rp.getStatusLine().getStatusCode() +"");
        }
    catch (ClientProtocolException e) {
        Log.e(getClass().getName(), "e:"+e.getMessage());
    }
    catch (IOException e) {
            Log.e(getClass().getName(), "e:"+e.getMessage());
        }

    return result;
    }
    
    private String httpPut(HttpClient httpClient, String url, String data, String cType){
        HttpPut hPut = new HttpPut(url);
        if(cType.compareTo("json")==0)
            hPut.setHeader("Content-Type", "application/json");
        else
            hPut.setHeader("Content-Type", "application/x-www-form-urlencoded");
        
        String result = "connection-error";
        try {
            StringEntity se = new StringEntity(data, HTTP.UTF_8);
            hPut.setEntity(se);
            
        } 
        catch (Exception e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }
        
        try {
            HttpResponse rp = httpClient.execute(hPut);
            // Unlike the GET and POST helpers, a non-200 status here is neither logged nor
            // distinguished; only the sentinel comes back.
            if(rp.getStatusLine().getStatusCode()==200)
                result = EntityUtils.toString(rp.getEntity());
        }
    catch (ClientProtocolException e) {
        Log.e(getClass().getName(), String.valueOf(e.getMessage()));
    }
    catch (IOException e) {
            Log.e(getClass().getName(), String.valueOf(e.getMessage()));
        }

    return result;
    }
    
    /**
     * Uses a fresh DefaultHttpClient with its default settings instead of the 60-second timeouts,
     * and sets no Content-Type. It catches every exception and returns "connection-error" on any
     * failure or non-200 status.
     */
    public String httpGetRequest(String url)
    {
            String result = "connection-error"; 

            HttpGet request = new HttpGet(url);
            try 
            {
                    HttpResponse response = new DefaultHttpClient().execute(request);
                    if(response.getStatusLine().getStatusCode()==200)
                        result = EntityUtils.toString(response.getEntity());
            } 
            catch (Exception e) 
            {
                Log.e(getClass().getName(), String.valueOf(e.getMessage()));
            }
            
            return result;
    }
}
