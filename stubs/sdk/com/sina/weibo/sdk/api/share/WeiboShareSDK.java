// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served by Maven Central). It acts as
// an installed Weibo client that accepts every share: whatever it delivers to the app's callback
// activity reads as an OK answer.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null) {
                    return false;
                }
                BaseResponse resp = new BaseResponse();
                resp.errCode = 0;
                resp.errMsg = "OK";
                handler.onResponse(resp);
                return true;
            }
        };
    }
}
