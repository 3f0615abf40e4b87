// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served by Maven Central): what the
// app implements to receive Weibo's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
