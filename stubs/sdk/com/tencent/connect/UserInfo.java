// Stand-in for the QQ open SDK (com.tencent.connect, not served by Maven Central): the signed-in
// user's QQ profile. The stand-in QQ signs no one in, so the request fails through onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "not signed in to QQ"));
            }
        });
    }
}
