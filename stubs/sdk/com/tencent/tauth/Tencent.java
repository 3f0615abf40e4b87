// Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central). It acts as an
// installed QQ that refuses sign-in (onError) and accepts every share (onComplete); answers come on
// the main thread after the call returns, as from the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    private final QQToken qqToken = new QQToken();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "QQ refused the sign-in"));
            }
        });
    }

    public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new JSONObject());
            }
        });
    }

    public QQToken getQQToken() {
        return qqToken;
    }
}
