/*
 * A request whose 2xx body HttpRequest saves to filePath instead of parsing it. The response class
 * must be a FileResponseBean, and the inherited content type is application/json.
 */
package com.minetia.core.http;

public class RequestFileBean extends RequestBean {
    private static final long serialVersionUID = 1L;
    private String filePath;

    public RequestFileBean(String url, String data, int requestTime, int timeout, Class<? extends FileResponseBean> responseClass, HttpMethod httpMethod, String filePath) {
        super(url, data, requestTime, timeout, responseClass, httpMethod);
        this.setFilePath(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
