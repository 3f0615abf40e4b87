/*
 * Maps an HttpEvent to a numeric result from HttpResponseCode and keeps the event for subclasses
 * that read the body.
 */
package com.torleren.diyiketang.http;

import com.torleren.diyiketang.util.LogUtils;

public class HttpResponse extends BaseResponse {

	private HttpEvent mHttpEvent;

	public HttpEvent getHttpEvent() {
		return mHttpEvent;
	}

    @Override
    public void handleResponseData(Object data) {
        // Starts at unknown error, so null input or input that is not an HttpEvent ends with
        // result 0.
        mResult = HttpResponseCode.HTTP_RESPONSE_FAIL_UNKNOWN_ERROR;
		if (data != null && data instanceof HttpEvent) {
			mHttpEvent = (HttpEvent) data;
			LogUtils.d("ccc",data+"==");
			switch (mHttpEvent.getType()) {
			case HTTP_EVENT_SUCCESS:
			    mResult = HttpResponseCode.HTTP_RESPONSE_SUCCEED;
				break;
			case HTTP_EVENT_FAILED:
				mResult = checkErrorCode();
				break;
			default:
				break;
			}
		}
    }

    /**
     * Timeout, status-code and connect failures map to 2, 3 and 4; general and unspecified errors
     * stay at 0, the unknown-error code.
     */
    private int checkErrorCode() {
        int result = HttpResponseCode.HTTP_RESPONSE_FAIL_UNKNOWN_ERROR;
        switch (mHttpEvent.getErrorCode()) {
            case HTTP_ERROR_TIMEOUT:
                result = HttpResponseCode.HTTP_RESPONSE_FAIL_TIMEOUT;
                break;
            case HTTP_ERROR_RESP_CODE_FAIL:
                result = HttpResponseCode.HTTP_RESPONSE_FAIL_STATUS_CODE;
                break;
            case HTTP_ERROR_CONNECT_FAIL:
                result = HttpResponseCode.HTTP_RESPONSE_FAIL_CONNECT;
                break;
            default:
                break;
        }
        return result;
    }

}
