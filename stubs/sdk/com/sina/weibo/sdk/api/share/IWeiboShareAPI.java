// Stand-in for the Weibo Android SDK (com.sina.weibo.sdk, not served by Maven Central): the app's
// handle on the Weibo client.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
