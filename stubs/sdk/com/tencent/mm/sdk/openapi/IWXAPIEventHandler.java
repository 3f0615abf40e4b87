// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): what the
// app's entry activities implement to receive WeChat's answers.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
