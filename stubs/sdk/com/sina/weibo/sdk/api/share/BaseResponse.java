// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served by Maven Central): Weibo's
// answer to a share (errCode 0 = OK, 1 = cancelled, 2 = failed).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
