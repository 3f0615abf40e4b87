// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): a web page
// link shared through WeChat.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
