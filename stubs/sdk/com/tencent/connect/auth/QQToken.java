// Stand-in for the QQ open SDK (com.tencent.connect.auth, not served by Maven Central): the app's
// QQ credentials. The stand-in QQ signs no one in, so there is nothing in it.
package com.tencent.connect.auth;

public class QQToken {
}
