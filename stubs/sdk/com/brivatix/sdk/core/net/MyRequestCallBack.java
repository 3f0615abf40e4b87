// Stand-in for the brivatix video SDK core (no artifact is served): the answer to a request to the
// scheduling service.
package com.brivatix.sdk.core.net;

import com.brivatix.sdk.core.util.Logger;

public abstract class MyRequestCallBack<T> {

    public abstract void onSuccess(String requestUrl, T result);

    public void onError(String requestUrl, int errCode, String errMsg) {
        Logger.w("MyRequestCallBack", requestUrl + " error " + errCode + " " + errMsg);
    }

    public abstract void onFailure(String requestUrl, String errMsg);
}
