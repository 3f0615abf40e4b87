/*
 * Carries the outcome of one HTTP exchange from an engine to its listeners: success or failure, an
 * error category, the status code, the response headers and the body bytes. The package-private
 * setters let code in this package change the code, error and body after construction.
 */
package com.torleren.diyiketang.http;

import java.util.Map;

public class HttpEvent {

    public enum HttpEventType {
        HTTP_EVENT_SUCCESS, HTTP_EVENT_FAILED,
    }

    public enum HttpErrorCode {
        HTTP_ERROR_TIMEOUT, 
        HTTP_ERROR_RESP_CODE_FAIL, 
        HTTP_ERROR_CONNECT_FAIL, 
        HTTP_ERROR_GENERAL, 
        HTTP_ERROR_UNSPECIFICED
    }

    private HttpEventType mType;

    private HttpErrorCode mErrorCode;

    private int mHttpRespCode;

    private Map<String, String> mHttpRespHeader;

    private byte[] mHttpData;

    /**
     * Failure form: status code 0, headers and body null.
     */
    public HttpEvent(HttpEventType type, HttpErrorCode errorCode) {
        this(type, 0, null, null, errorCode);
    }

    /**
     * Forms without an explicit error code store HTTP_ERROR_UNSPECIFICED, which HttpResponse maps
     * to its unknown-error result.
     */
    public HttpEvent(HttpEventType type, int respCode, Map<String, String> header) {
        this(type, respCode, header, null, HttpErrorCode.HTTP_ERROR_UNSPECIFICED);
    }

    public HttpEvent(HttpEventType type, int respCode, Map<String, String> header, byte[] data) {
        this(type, respCode, header, data, HttpErrorCode.HTTP_ERROR_UNSPECIFICED);
    }
    
    public HttpEvent(HttpEventType type, int respCode, Map<String, String> header, byte[] data, HttpErrorCode errorCode) {
        mType = type;
        mHttpRespCode = respCode;
        mHttpRespHeader = header;
        mHttpData = data;
        mErrorCode = errorCode;
    }

    public HttpEventType getType() {
        return mType;
    }

    public HttpErrorCode getErrorCode() {
        return mErrorCode;
    }

    public int getHttpRespCode() {
        return mHttpRespCode;
    }

    /**
     * Returns the stored array itself, so a caller's changes are seen by every other holder.
     */
    public byte[] getHttpData() {
        return mHttpData;
    }

    public Map<String, String> getHttpRespHeader() {
        return mHttpRespHeader;
    }
    
    void setHttpRespCode(int code) {
        mHttpRespCode = code;
    }
    
    void setErrorCode(HttpErrorCode code) {
        mErrorCode = code;
    }
    
    void setHttpData(byte[] data) {
        mHttpData = data;
    }
    
}
