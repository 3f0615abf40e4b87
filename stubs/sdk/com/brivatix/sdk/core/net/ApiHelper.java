// Stand-in for the brivatix video SDK core (no artifact is served): requests to the video
// scheduling service. That service is not part of this build, so every request fails through
// onFailure, on the main thread after the call returns.
package com.brivatix.sdk.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivatix.sdk.core.bean.HeaderEntity;
import com.brivatix.sdk.core.bean.LocateInfoEntity;

import java.util.List;

public class ApiHelper {

    private static ApiHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private ApiHelper() {
    }

    public static synchronized ApiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiHelper();
        }
        return instance;
    }

    public void videoLocate(String uri, MyRequestCallBack<LocateInfoEntity> callBack) {
        fail(Constants.VIDEO_SCHED_HOST + uri, callBack);
    }

    public void liveShowRedirect(String uri, List<HeaderEntity> headers,
            MyRequestCallBack<LocateInfoEntity> callBack) {
        fail(uri, callBack);
    }

    private void fail(final String url, final MyRequestCallBack<LocateInfoEntity> callBack) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(url, "no video scheduling service");
            }
        });
    }
}
