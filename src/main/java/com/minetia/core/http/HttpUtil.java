/*
 * Performs one blocking HTTP GET or POST over HttpURLConnection and keeps the outcome in instance
 * fields: the status code, the caught exception and the response text. Both request methods return
 * a numeric code that HttpRequest switches on before reading those fields from the same instance,
 * and HttpRequest makes a new instance per attempt. A 2xx body is either read into a string or
 * streamed to a file, in which case the stored text is true or false. isAtHome reuses httpGet
 * against two lookup endpoints in turn.
 */
package com.minetia.core.http;

import android.text.TextUtils;
import android.util.Log;

import com.minetia.core.util.FileUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {

    /**
     * Stays at its earlier value, 0 on a new instance, when the connection fails before a response
     * code arrives.
     */
    private int status;

    /**
     * Exception from the last failed call; a later success does not clear it.
     */
    private Exception e;

    private String responseStr;

    /**
     * Fallback lookup endpoint, asked only when the first lookup does not succeed.
     */
    private static String CountryURL = "http://api.wipmania.com/";

    /**
     * First lookup endpoint; isAtHome expects a JSON reply with a countryCode field.
     */
    private static String countryInfoURL = "http://ip-api.com/json";

    public HttpUtil() {
        super();
    }

    /**
     * Http post request
     *
     * @param strURL
     * @param data
     * @param type
     * @param timeout
     * @return 0 : success 1 : NOT 2xx 2 : MalformedURLException 3 : IOException
     */
    public int httpPost(String strURL, String data, String type, int timeout, String filePath) {
        int interResult = 0;
        try {
            URL url = new URL(strURL); // 创建URL对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", type);
            conn.setRequestProperty("Charset", "utf-8");
            // timeout is in seconds, so 10 becomes 10000 ms, used for both connecting and each
            // read.
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);

            // 向服务器发送数据
            DataOutputStream dop = new DataOutputStream(conn.getOutputStream());
            dop.write(data.getBytes("utf-8"));
            dop.flush();
            dop.close();

            // 从请求中获取流
            status = conn.getResponseCode();
            InputStream response = status / 100 == 2 ? conn.getInputStream() : null;
            // A non-2xx status leaves the body unread and returns 1, with status kept for
            // onConnectError.
            if (status / 100 != 2) {
                Log.v(this.getClass().getSimpleName(), "url's response code is " + status);
                interResult = 1;
            } else { // 请求正常，进行下一步的工作
                // A null or empty filePath keeps the body as a string. Otherwise the body is saved
                // to the file, and responseStr becomes true or false.
                if (TextUtils.isEmpty(filePath)) {
                    setResponseStr(convertStreamToString(response));
                } else {
                    setResponseStr(writeStreamToFile(response, filePath));
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            setE(e);
            interResult = 2;
        } catch (IOException e) {
            e.printStackTrace();
            setE(e);
            interResult = 3;
        }
        return interResult;
    }

    /**
     * Http get request
     *
     * @param strURL
     * @param timeout
     * @return 0 : success 1 : NOT 2xx 2 : MalformedURLException 3 : IOException
     */
    public int httpGet(String strURL, int timeout, String filePath) {
        // Starts at 1, so a non-2xx status needs no assignment; only a finished 2xx read sets 0.
        int interResult = 1;
        try {
            URL url = new URL(strURL); // 创建URL对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setConnectTimeout(timeout * 1000);
            conn.setReadTimeout(timeout * 1000);
            conn.setDefaultUseCaches(true);

            // 从请求中获取流
            status = conn.getResponseCode();
            InputStream response = status / 100 == 2 ? conn.getInputStream() : null;
            if (status / 100 != 2) {
                Log.v(this.getClass().getSimpleName(), "url's response code is " + status);
            } else { // 请求正常，进行下一步的工作
                if (TextUtils.isEmpty(filePath)) {
                    setResponseStr(convertStreamToString(response));
                } else {
                    setResponseStr(writeStreamToFile(response, filePath));
                }
                interResult = 0;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            setE(e);
            interResult = 2;
        } catch (IOException e) {
            e.printStackTrace();
            setE(e);
            interResult = 3;
        }
        return interResult;
    }

    public boolean isAtHome() {
        boolean result = false;
        // The timeout here is 5 seconds, because httpGet multiplies it by 1000.
        if (this.httpGet(countryInfoURL, 5, null) == 0) {
            // A plain substring test on the JSON text. The fallback endpoint's reply counts as a
            // match if it contains CN anywhere.
            if (responseStr.contains("countryCode\":\"CN")) {
                result = true;
            }
        } else {
            if (this.httpGet(CountryURL, 5, null) == 0) {
                if (responseStr.contains("CN")) {
                    result = true;
                }
            }
        }
        return result;

    }

    private String convertStreamToString(InputStream is) throws IOException {
        // Reads 1024 chars at a time as UTF-8; a null stream gives an empty string.
        final char data[] = new char[1024];
        String result = "";
        if (is != null) {
            Writer writer = new StringWriter();
            Reader reader = null;

            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int length = -1;
                while ((length = reader.read(data)) != -1) {
                    writer.write(data, 0, length);
                }
                result = writer.toString();
            } finally {
                // All three are closed even when reading fails, and the IOException still reaches
                // the caller as result 3.
                if (is != null)
                    is.close();

                if (writer != null)
                    writer.close();

                if (reader != null)
                    reader.close();
            }
        }
        return result;
    }

    private String writeStreamToFile(InputStream is, String filePath) throws IOException {
        // Stays false for a null stream and becomes true only after every byte is copied through
        // the 100 KB buffer; a read or write failure propagates as IOException.
        String result = "false";
        if (is != null) {
            File file = FileUtil.createFileIfNeed(filePath);
            FileOutputStream fos = null;
            byte[] buffer = new byte[100 * 1024];
            int numread;
            try {
                fos = new FileOutputStream(file);
                while ((numread = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, numread);
                }
                result = "true";
            } finally {

                if (fos != null) {
                    // Flushed and closed even after a failed copy, so the bytes written so far
                    // remain at filePath.
                    fos.flush();
                    fos.close();
                }

                if (is != null)
                    is.close();

            }

        }
        return result;
    }

    public String getResponseStr() {
        return responseStr;
    }

    public void setResponseStr(String responseStr) {
        this.responseStr = responseStr;
    }

    public int getStatus() {
        return status;
    }

    public Exception getE() {
        return e;
    }

    public void setE(Exception e) {
        this.e = e;
    }

}
