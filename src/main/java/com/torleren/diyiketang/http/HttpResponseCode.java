/*
 * Integer results stored by HttpResponse: 0 means unknown error and is also the value before an
 * event is read, and 1 means success.
 */
package com.torleren.diyiketang.http;

public class HttpResponseCode {
    public static final int HTTP_RESPONSE_FAIL_UNKNOWN_ERROR = 0;
    public static final int HTTP_RESPONSE_SUCCEED = 1;
    public static final int HTTP_RESPONSE_FAIL_TIMEOUT = 2;
    public static final int HTTP_RESPONSE_FAIL_STATUS_CODE = 3;
    public static final int HTTP_RESPONSE_FAIL_CONNECT = 4;

    public static final int HTTP_RESPONSE_CUSTOM_CODE = 100;
}
