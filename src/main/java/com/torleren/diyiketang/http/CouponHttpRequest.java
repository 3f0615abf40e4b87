/*
 * POST request whose URL is the host base URL plus an API number and whose body is a string sent
 * as UTF-8 bytes, with a CouponHttpResponse as its response. Call setApiNo and setData before
 * startRequest, which builds the URL and body and then hands off to the HTTP engine.
 */
package com.torleren.diyiketang.http;

import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.PalLog;

import java.io.UnsupportedEncodingException;

public class CouponHttpRequest extends HttpRequest {

    private String mNodeData;

    private String mApiNo;

    public CouponHttpRequest() {
        mResponse = new CouponHttpResponse();
        setHttpMethod(HttpMethodType.HTTP_METHOD_POST);
    }

    public CouponHttpRequest(int requestType) {
        this(requestType, null);
    }

    public CouponHttpRequest(int requestType, HttpEngine httpEngine) {
        super(requestType, httpEngine);
        mResponse = new CouponHttpResponse();
        setHttpMethod(HttpMethodType.HTTP_METHOD_POST);
    }

    public void setData(String root) {
        mNodeData = root;
    }

    public void setApiNo(String apiNo) {
        mApiNo = apiNo;
    }

    /**
     * data填充
     *
     * @return void
     */
    private void composeRequestData() {
        // With no string set, no body is assigned here, and an encoding failure is only printed.
        try {
            if (mNodeData != null) {
                PalLog.d("CouponHttpRequest", "Send POST: " + mNodeData);
                setData(mNodeData.getBytes("UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startRequest() {
        // A null mApiNo yields the base URL followed by the text "null".
        String url = AppMetaData.HOST_BASE_URL + mApiNo;

        PalLog.d("HttpRequest", "Send URL: " + url);
        setUrl(url);
        composeRequestData();
        super.startRequest();
    }

}
