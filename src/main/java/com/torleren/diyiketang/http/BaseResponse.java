/*
 * Subclasses turn received data into the integer result returned by getResult.
 */
package com.torleren.diyiketang.http;

public abstract class BaseResponse {

    protected int mResult;

    public int getResult() {
        return mResult;
    }

    public abstract void handleResponseData(Object data);
}
