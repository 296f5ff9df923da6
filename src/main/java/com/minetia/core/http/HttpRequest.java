/*
 * Runs a RequestBean through HttpUtil and reports the outcome to an HttpListener, with built-in
 * retries. httpRequest blocks on the calling thread, and httpAsyncRequest runs it on a new thread.
 * A 2xx body is parsed into the request's response class and routed to onSuccess, onError or
 * onException. Failures go through onFailed, which either re-enters httpRequest recursively or
 * leaves the failing call to notify the listener once. Retry state lives on the bean itself in
 * needRequestTime and failedTime, so it carries across attempts and later re-sends.
 */
package com.minetia.core.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class HttpRequest {

    /**
     * Returns the already started thread; listener callbacks run on that thread, not on the
     * caller's.
     */
    public static <T extends IResponseBean> Thread httpAsyncRequest(final RequestBean request, final HttpListener<T> httpListener) {
        Thread thread = new Thread() {

            @Override
            public void run() {
                httpRequest(request, httpListener);
            }
        };
        thread.start();
        return thread;
    }

    /**
     * <p>
     * This method can be called ansyn
     * </p>
     *
     * @param request
     * @param httpListener
     */
    public static <T extends IResponseBean> void httpRequest(RequestBean request, HttpListener<T> httpListener) {
        if (httpListener != null) {
            // Runs once per attempt, retries included, because each retry re-enters this method.
            httpListener.onDoBeforeRequest(request);
        }

        // Loads the attempt budget. A fresh bean has needRequestTime 0, so requestTime 3 yields 3,
        // and a run that used up its budget leaves 0, which is refilled here. A nonzero budget is
        // left alone so that nested retries keep counting down.
        if (request.getNeedRequestTime() == 0 || request.getRequestTime() == 0) {
            request.setNeedRequestTime(request.getRequestTime());
        }

        // A new HttpUtil per attempt, so the status, exception and body read below come from this
        // attempt only.
        HttpUtil httpUtil = new HttpUtil();
        int result;
        Log.i("httpRequest", "body:" + request.getData());
        if (request.getHttpMethod() == RequestBean.HttpMethod.POST) {
            if (request instanceof RequestFileBean)
                result = httpUtil.httpPost(request.getUrl(), request.getData(), request.getAppType(), request.getTimeout(), ((RequestFileBean) request).getFilePath());
            else
                result = httpUtil.httpPost(request.getUrl(), request.getData(), request.getAppType(), request.getTimeout(), null);
        } else {

            if (request instanceof RequestFileBean)
                result = httpUtil.httpGet(request.getUrl(), request.getTimeout(), ((RequestFileBean) request).getFilePath());
            else
                result = httpUtil.httpGet(request.getUrl(), request.getTimeout(), null);
        }

        if (result == 0) {
            // Refilled after success, so a later re-send of this bean starts with the full count.
            request.setNeedRequestTime(request.getRequestTime());

            // t is null when the response class can't be made or the body can't be parsed; that
            // is reported as an exception, since onError needs a response.
            T t = analyzeData(httpUtil.getResponseStr(), request.getResponseClass());
            if (t == null) {
                if (httpListener != null) {
                    httpListener.onException(request, new Exception("unreadable response"));
                }
            } else if (t.isSuccess()) {
                if (httpListener != null) {
                    httpListener.onSuccess(request, t);
                }
            } else {
                if (httpListener != null) {
                    httpListener.onError(request, t);
                }
            }
        } else if (result == 1) {
            // With requestTime 3, onFailed lowers the budget from 3 to 2 and retries, then from 2
            // to 1 and retries. At 1 it returns false, so only the innermost call gets here: it
            // sets the budget to 0, counts the failure and notifies the listener once, while the
            // outer calls receive true and stay silent.
            if (!onFailed(request, httpListener)) {
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                if (httpListener != null) {
                    httpListener.onConnectError(request, httpUtil.getStatus());
                }
            }
        } else if (result == 2) {
            if (!onFailed(request, httpListener)) {
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                if (httpListener != null) {
                    httpListener.onException(request, httpUtil.getE());
                }
            }
        } else if (result == 3) {
            if (!onFailed(request, httpListener)) {
                request.setNeedRequestTime(request.getNeedRequestTime() - 1);
                request.addFailedTime();
                if (httpListener != null) {
                    // Timeouts, refused connections and unresolved hosts go to onTimeOut, which
                    // HttpListenerAutoDialog answers with a retry dialog; other I/O failures go to
                    // onException.
                    if (httpUtil.getE() instanceof SocketTimeoutException
                            || httpUtil.getE() instanceof ConnectException
                            || httpUtil.getE() instanceof UnknownHostException
                            ) {

                        httpListener.onTimeOut(request, httpUtil.getE());
                    } else {
                        httpListener.onException(request, httpUtil.getE());
                    }
                }
            }
        }
    }

    /**
     * to check and try to send request if needs
     *
     * @param request
     * @return True : will execute it again; False: return error or success.
     */
    protected static <T extends IResponseBean> boolean onFailed(RequestBean request, HttpListener<T> httpListener) {
        // True means a nested attempt has taken over, whatever that attempt's own outcome was.
        boolean needRequestAgain = true;
        // A budget of -1 retries until success. Each failure waits failedTime seconds (1 s, then 2
        // s, then 3 s) up to 60 s once failedTime reaches 60. This branch always returns true, so
        // the listener never hears of these failures.
        if (request.getNeedRequestTime() == -1) {
            request.addFailedTime();
            int wait = 1000;
            if (request.getFailedTime() < 60) {
                wait = wait * request.getFailedTime();
            } else {
                wait = 60000;
            }
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            httpRequest(request, httpListener);
        } else if (request.getNeedRequestTime() > 1) {
            request.setNeedRequestTime(request.getNeedRequestTime() - 1);
            httpRequest(request, httpListener);
        } else {
            needRequestAgain = false;
        }
        return needRequestAgain;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends IResponseBean> T analyzeData(String json, Class<?> clz) {
        // File beans take their flag from the literal true or false text that writeStreamToFile
        // left as the body. If the class cannot be instantiated, the result is null.
        if (FileResponseBean.class.isAssignableFrom(clz)) {
            FileResponseBean bean = null;
            try {
                bean = (FileResponseBean) clz.newInstance();
                bean.setSuccess(Boolean.valueOf(json));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return (T) bean;
        } else if (StringResponseBean.class.isAssignableFrom(clz)) {
            StringResponseBean bean = null;
            try {
                bean = (StringResponseBean) clz.newInstance();
                bean.setResponseData(json);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return (T) bean;
        } else {
            // Any other class is filled from the body as JSON by Gson; malformed JSON yields null,
            // which the caller reports through onException.
            Gson gson = new Gson();
            try {
                return (T) gson.fromJson(json, clz);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * 判断当前的IP地址是否在国内
     *
     * @return
     */
    public static boolean isAtHome() {
        // Blocks for up to two lookups, each with 5 s connect and read timeouts, so it must run
        // off Android's main thread.
        return new HttpUtil().isAtHome();
    }

}
