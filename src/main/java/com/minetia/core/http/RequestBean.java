/*
 * Describes one HTTP request and carries its retry state between attempts. Constructors fix the
 * URL, body, method, content type, timeout and attempt count. The response class is stored as a
 * name and resolved again by getResponseClass. HttpRequest reads these fields and updates
 * needRequestTime and failedTime as attempts fail. Being Serializable, a bean can be stored or
 * passed on as a whole, retry counters included.
 */
package com.minetia.core.http;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum HttpMethod {

        GET,

        POST;
    }

    /**
     * The absolutely URL
     */
    private String url;

    /**
     * Request body, sent as UTF-8 by POST only; httpGet never receives it.
     */
    private String data;

    private int requestId;

    /**
     * Request should be execute 'requestTime' times
     */
    private int requestTime;

    /**
     * How many times this request not have response
     */
    private int failedTime = 0;

    private HttpMethod httpMethod;

    /**
     * Connect and read timeout in seconds; HttpUtil multiplies it by 1000.
     */
    private int timeout;

    /**
     * Response's Bean,Which class will be parsed to
     */
    private String responseClass;

    /**
     * Attempts left in the current run. It is 0 until HttpRequest loads it from requestTime, and
     * -1 when requestTime is -1, meaning retry without limit.
     */
    private int needRequestTime;

    /**
     * Sent as the Content-Type header of POST requests only.
     */
    private String appType;

    public RequestBean() {
        super();
    }

    public RequestBean(String url, String data, int requestTime, int timeout, Class<? extends IResponseBean> responseClass, HttpMethod httpMethod, String type) {
        super();
        this.url = url;
        this.data = data;
        this.requestTime = requestTime;
        this.timeout = timeout;
        // Only the class name is kept, so responseClass must not be null.
        this.responseClass = responseClass.getName();
        this.httpMethod = httpMethod;
        appType = type;
    }

    public RequestBean(String url, List<NameValuePair> params, int requestTime, int timeout,
                       Class<? extends IResponseBean> responseClass, String type) {
        super();
        this.url = url;
        // The pairs are encoded into a string here, so later changes to the list do not affect the
        // request.
        this.data = nameValuePairToString(params);
        this.requestTime = requestTime;
        this.timeout = timeout;
        this.responseClass = responseClass.getName();
        this.httpMethod = HttpMethod.POST;
        appType = type;
    }

    public RequestBean(String url, String data, int requestTime, int timeout, Class<? extends IResponseBean> responseClass, HttpMethod httpMethod) {
        // String bodies default to the application/json content type.
        this(url, data, requestTime, timeout, responseClass, httpMethod, "application/json");
    }

    public RequestBean(String url, List<NameValuePair> params, int requestTime, int timeout,
                       Class<? extends IResponseBean> responseClass) {
        // Form pairs always use POST and default to application/x-www-form-urlencoded.
        this(url, params, requestTime, timeout, responseClass, "application/x-www-form-urlencoded");
    }

    /**
     * Joins pairs as name=value with &, URL-encoding the values as UTF-8 but not the names. For
     * example, a=1 and q=x y give a=1&q=x+y. A null or empty list gives an empty string.
     */
    public static String nameValuePairToString(List<NameValuePair> params) {
        String data = "";
        if (params != null && params.size() != 0) {
            StringBuilder dBuilder = new StringBuilder();
            try {
                for (int index = 0; index < params.size(); index++) {
                    if (index != 0) {
                        dBuilder.append("&");
                    }
                    NameValuePair temp = params.get(index);
                    dBuilder.append(temp.getName());
                    dBuilder.append("=");
                    dBuilder.append(URLEncoder.encode(temp.getValue(), "utf-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            data = dBuilder.toString();
        }

        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getNeedRequestTime() {
        return needRequestTime;
    }

    public void setNeedRequestTime(int requestTime) {
        this.needRequestTime = requestTime;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Class<?> getResponseClass() {
        try {
            // Resolved by name on each call; a name that does not load gives null.
            return Class.forName(responseClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass.getName();
    }

    public int getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }

    public int getFailedTime() {

        return failedTime;
    }

    /**
     * HttpRequest never resets this count, so it and the wait it drives in unlimited mode keep
     * growing across re-sends.
     */
    public void addFailedTime() {
        this.failedTime++;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }
}
