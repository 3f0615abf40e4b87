// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): hands out
// the stand-in WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInWeChat(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInWeChat(context);
    }
}
