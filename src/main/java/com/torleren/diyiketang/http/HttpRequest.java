/*
 * HTTP request that delegates transport to an HttpEngine: setters configure URL, method, body,
 * form and header maps; startRequest registers this request with the engine and sends;
 * handleHttpEvent lets the response parse the event, unregisters, and notifies the request's own
 * listeners.
 */
package com.torleren.diyiketang.http;

import java.util.Map;

public class HttpRequest extends BaseRequest implements HttpEventListener {

    public enum HttpMethodType {
        HTTP_METHOD_GET,
        HTTP_METHOD_POST
    }

    private String mUrl;

    private byte[] mData;

    private HttpEngine mHttpEngine;

    private HttpMethodType mHttpMethodType;

    private Map<String, String> mHttpHeadParams;

    private Map<String, String> mFormParam;

    public HttpRequest() {
        this(HTTP_REQUEST_TYPE);
    }

    protected HttpRequest(int requestType) {
        this(requestType, null);
    }

    public HttpRequest(HttpEngine httpEngine) {
        this(HTTP_REQUEST_TYPE, httpEngine);
    }

    /**
     * Without a given engine, a new network engine comes from the factory, so each such request
     * has its own engine.
     */
    public HttpRequest(int requestType, HttpEngine httpEngine) {
        super(requestType);
        mResponse = new HttpResponse();

        if (httpEngine != null) {
            mHttpEngine = httpEngine;
        } else {
            mHttpEngine = HttpEngineFactory.createHttpEngine();
        }

    }

    public void setData(byte[] data) {
        mData = data;
    }

    public void setHttpMethod(HttpMethodType method) {
        mHttpMethodType = method;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setHttpHeaderParam(Map<String, String> httpHeadParams) {
        mHttpHeadParams = httpHeadParams;
    }

    public void setFormParam(Map<String, String> param) {
        mFormParam = param;
    }

    @Override
    public void startRequest() {
        // The method must be set first; otherwise this throws before anything is registered or
        // sent.
        if (mHttpMethodType == null) {
            throw new NullPointerException("HttpRequest: HttpMethodType is null, please set one type!");
        }

        // Registering before sending lets the engine deliver the reply here; the engine holds this
        // request only weakly, so something else must keep it reachable.
        mHttpEngine.addHttpListener(this);
        switch (mHttpMethodType) {
            case HTTP_METHOD_GET:
                mHttpEngine.sendGet(mUrl, mHttpHeadParams);
                break;
            case HTTP_METHOD_POST:
                mHttpEngine.sendPost(mUrl, mData, mFormParam, mHttpHeadParams);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleHttpEvent(HttpEvent event) {
        // Parsing runs before notifying so listeners see a filled response.
        mResponse.handleResponseData(event);
        mHttpEngine.removeHttpListener(this);
        super.notifyListener();
    }

}
