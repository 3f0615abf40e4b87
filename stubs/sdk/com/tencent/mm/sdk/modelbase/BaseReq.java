// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): a request
// the app sends to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
