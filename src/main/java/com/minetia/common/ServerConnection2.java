/*
 * Wraps HTTP calls that return a response body as a stream or a string, plus helpers that pack a
 * byte array into a single-entry zip and extract that entry to a file. connect builds an Apache
 * client with a one-minute connect and socket timeout, then hands off to a GET, POST or PUT helper
 * chosen by the method string. Each helper sets Content-Type from cType and returns the body only
 * on status 200, otherwise null. The POST path also copies the body to a file and returns a stream
 * over that copy. The static timeout is shared with httpBitmapInputStream.
 */
package com.minetia.common;

import android.util.Log;

import com.minetia.tasklabels.utils.LUtil;
import com.minetia.tasklabels.utils.SdcardOperateUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.http.HttpEntity;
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
import org.apache.http.util.EntityUtils;

public class ServerConnection2 {

	/**
	 * Milliseconds: 1 * 60 * 1000 = 60000, one minute. It is static and non-final, so every
	 * instance shares it and connect resets it.
	 */
	static int timeout = 1 * 60 * 1000; 
	private static final String ENTRY_NAME = "syncdata";
	
	public InputStream connect(String url, String data, String method, String cType){

		// Reset on each call so any value written elsewhere is replaced before the params are
		// built; httpBitmapInputStream reads the field without resetting it.
		timeout = 1 * 60 * 1000; 
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		
		DefaultHttpClient hc = new DefaultHttpClient(httpParams);	
		InputStream result;
		// Exact, case-sensitive match: any method other than "GET" or "POST", such as "get" or
		// "DELETE", falls through to PUT.
		if (method.compareTo("GET")==0){
			result = httpGet(hc,url,cType);
		}else if(method.compareTo("POST")==0){
			result = httpPost(hc, url,data,cType);
		}else{
			result = httpPut(hc, url,data,cType);
		}
				
		return result;
	}
	
	private InputStream httpGet(HttpClient hc, String url, String cType){
	
		HttpGet hGet = new HttpGet(url);
		InputStream result = null;

		// Only the exact string "json" selects application/json; every other cType gets the
		// form-urlencoded header, even on a GET with no body.
		if (cType.compareTo("json")==0){
			hGet.setHeader("Content-Type","application/json");
		}else{
			hGet.setHeader("Content-Type","application/x-www-form-urlencoded");
		}
		
		String serverReply = "connection-error";
		
		try{
			HttpResponse rp = hc.execute(hGet);

			// Any other status, including 2xx codes such as 204, is only logged and leaves result
			// null. On 200 the caller gets the live entity stream and must close it.
			if (rp.getStatusLine().getStatusCode() == 200) {
				result = rp.getEntity().getContent();			
			}else{
				Log.i(this.getClass().getName(), 
						String.valueOf(rp.getStatusLine().getStatusCode()));
			}
				

		}catch (ClientProtocolException e){
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}catch (IOException e){
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
		
		Log.i(this.getClass().getName(), "(Http Get)Server return = " + serverReply);
		
		return result;
	}
	/**
	 * Builds the archive in memory with one entry named ENTRY_NAME. finish writes the zip
	 * directory without closing baos, so toByteArray returns a complete archive. unZipIo reads
	 * back the same entry name.
	 */
	public static byte[] zipIo(byte[] data) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);
		ZipEntry entry = new ZipEntry(ENTRY_NAME);
		entry.setSize(data.length);
		zos.putNextEntry(entry);
		zos.write(data);
		zos.closeEntry();
		zos.finish();
		return baos.toByteArray();

	}
	
	private InputStream httpPost(HttpClient hc, String url, String data, String cType){

		HttpPost hPost = new HttpPost(url);
		InputStream result = null;

		if (cType.compareTo("json")==0){
			hPost.setHeader("Content-Type","application/json");
		}else{
			hPost.setHeader("Content-Type","application/x-www-form-urlencoded");
		}
		try {
			// If building the entity throws, the error is logged and the request is still sent
			// without a body.
			StringEntity se = new StringEntity(data,"UTF-8");
			
			hPost.setEntity(se);
			
		} catch (RuntimeException e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		} catch(Exception e) {
			e.printStackTrace();
		}
		String serverReply = "connection-error";
		InputStreamReader in = null;   
	    FileOutputStream fos=null;   
	    OutputStreamWriter writer=null;   
	    BufferedWriter bufferwriter=null;   
		try{
			HttpResponse rp = hc.execute(hPost);
	    	Log.v("HHHHEEELLLLOOO",rp.toString());
			if (rp.getStatusLine().getStatusCode() == 200) {
				// On 200 the body is decoded with the platform default charset and written to a
				// file in 5120-char chunks. result is then replaced by a FileInputStream over that
				// file, so the caller reads the saved copy while the network stream is closed in
				// finally.
				result = rp.getEntity().getContent();
				// Save a copy of the response body to the SD card
		         File file = new File(SdcardOperateUtil.getSDPath() +LUtil.setString("/receive_jsondata.txt","/receive_jsondata_zh.txt")); 
		             in=new InputStreamReader(result);   
		             fos=new FileOutputStream(file);   
		             writer=new OutputStreamWriter(fos);   
		             bufferwriter=new BufferedWriter(writer);   
		             char[] buf=new char[5120];   
		             for(int len=0;(len=in.read(buf))!=-1;){   
		                bufferwriter.write(buf,0,len);
		             }   
		             // Flushed before the FileInputStream is opened, so the reader sees every
		             // buffered character.
		             bufferwriter.flush();   
		             result = new FileInputStream(file);
		}else{
			// Only a 500 status is stored in Constants.ACCESSINTERCEPT; other non-200 codes leave
			// it unchanged. In both cases result stays null.
			if(rp.getStatusLine().getStatusCode() == 500){
				Constants.ACCESSINTERCEPT=rp.getStatusLine().getStatusCode();
				
				
				 Log.i("ServerConnection", serverReply);
			}
		}
			Log.i("ServerConnection2",
					String.valueOf(rp.getStatusLine().getStatusCode()));
				
		}catch (ClientProtocolException e){
			Log.e(this.getClass().getName(), "ClientProtocolException:" + e.getMessage());
			// On failure null is returned, and the finally block still closes whatever streams
			// were opened.
			return null;
		}catch (IOException e){
			Log.e(this.getClass().getName(), "IOException:" + e.getMessage());
			return null;
		}finally {   
             // Closes the network reader and the file writers. The FileInputStream returned to the
             // caller is not among them and stays open for the caller to close.
             try {
                if(in!=null){ in.close();   }
                 if(fos!=null){ fos.close(); }
                 if(writer!=null){writer.close(); }
                 if(bufferwriter!=null){ bufferwriter.close(); }            
             } catch (IOException e) {   
                 e.printStackTrace();   
             }   
         }
		
		return result;
	}
	/**
	 * Reads is as UTF-8 in 1024-char chunks into a StringWriter and closes is in every case. A
	 * null stream yields "".
	 */
	private static String convertStreamToString(InputStream is)   
            throws IOException {   
        if (is != null) {   
            Writer writer = new StringWriter();   
  
            char[] buffer = new char[1024];   
            Reader reader = null;   
            try {   
                reader = new BufferedReader(new InputStreamReader(is,   
                        "UTF-8"));   
                int n;   
                while ((n = reader.read(buffer)) != -1) {   
                    writer.write(buffer, 0, n);   
                    writer.flush();
                }   
            } finally {   
                if (is != null) {   
                    is.close();   
                }   
                if (writer != null) {   
                    writer.close();   
                }   
                if (reader != null) {   
                    reader.close();   
                }   
            }   
            return writer.toString();   
        } else {   
            return "";   
        }   
    }  
	/**
	 * Works like the POST path but returns the live body stream on 200 without saving a copy. Any
	 * failure returns null.
	 */
	private InputStream httpPut(HttpClient hc, String url, String data, String cType){

		HttpPut hPut = new HttpPut(url);
		InputStream result = null;

		if (cType.compareTo("json")==0){
			hPut.setHeader("Content-Type","application/json");
		}else{
			hPut.setHeader("Content-Type","application/x-www-form-urlencoded");
		}
		try {
			StringEntity se = new StringEntity(data,"UTF-8");
			
			hPut.setEntity(se);
			
		} catch (RuntimeException e) {
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
		
		try{
			HttpResponse rp = hc.execute(hPut);
							
			if (rp.getStatusLine().getStatusCode() == 200) {
				result = rp.getEntity().getContent();
			}
				
		}catch (ClientProtocolException e){
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}catch (IOException e){
			Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
		}
		
		return result;
	}
	
	/**
	 * Uses a DefaultHttpClient with default params, so the one-minute timeout does not apply. Both
	 * a non-200 status and any exception return "connection-error", so a caller cannot tell them
	 * apart from the return value.
	 */
	public  String httpGetRequest(String url)	{
		String serverReply = "connection-error";
		
		HttpGet httpget = new HttpGet(url); 
		HttpResponse response;
		try {
			response = new DefaultHttpClient().execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) { 
	        	
				HttpEntity entity = response.getEntity();
				serverReply=EntityUtils.toString(entity);

	        }
  
        } catch (Exception e) {
        	Log.e(this.getClass().getName(), String.valueOf(e.getMessage()));
  
        }
    	return serverReply;
	}
	/**
	 * saveLocation is created or truncated before reading, so it exists even when no entry
	 * matches. Only entries named ENTRY_NAME are written, and repeated matches are appended in
	 * order. Errors are logged, not thrown, and closing zipInputStream also closes zippedStream.
	 */
	public static void unZipIo(InputStream zippedStream, File saveLocation) {
		FileOutputStream outputStream = null;
		ZipInputStream zipInputStream = null;
		try {
			outputStream = new FileOutputStream(saveLocation);
			zipInputStream = new ZipInputStream(
					new BufferedInputStream(zippedStream));
			ZipEntry entry;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (entry.getName().equals(ENTRY_NAME)) {
					// A 100 KiB buffer. read returns -1 at the end of the current entry, not the
					// end of the archive, so the outer loop goes on to the next entry.
					byte[] b = new byte[102400];
					int length;

					while ((length = zipInputStream.read(b)) != -1) {
						outputStream.write(b, 0, length);
					}
				}

			}

		} catch (Exception e) {
			Log.e(e.getMessage(), e.toString());
		} finally {
			if (zipInputStream != null)
				try {
					zipInputStream.close();
				} catch (IOException e) {
					Log.e(e.getMessage(), e.toString());
				}
			if (outputStream != null)
				try {
					outputStream.close();
				} catch (IOException e) {
					Log.e(e.getMessage(), e.toString());
				}
		}

	}
	
	/**
	 * Applies the shared timeout to both connect and read. It returns null on a malformed URL or
	 * any IOException, which includes HTTP error statuses because getInputStream throws for them.
	 * The connection is not disconnected, so the caller must close the returned stream.
	 */
	public static InputStream httpBitmapInputStream(String url){
		InputStream in = null;
		Log.d("ServerConnection2", "url httpBitmapInputStream="+url);
		URL myFileUrl  = null;
		 try
		    {
			 myFileUrl = new URL(url);
			 HttpURLConnection conn = null;
			    conn = (HttpURLConnection)myFileUrl.openConnection();
			    conn.setDoInput(true);	
			    conn.setReadTimeout(timeout);
				conn.setConnectTimeout(timeout);
			    conn.connect();
			    in = conn.getInputStream();
		    }catch (MalformedURLException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
		   return in;
	}
}
