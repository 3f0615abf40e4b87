// Stand-in for the QQ open SDK (com.tencent.connect.auth, not served by Maven Central): the app's
// QQ credentials. The stand-in QQ signs no one in, so it holds only the app id.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
