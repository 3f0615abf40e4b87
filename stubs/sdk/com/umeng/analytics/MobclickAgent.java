// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). The served
// com.umeng.umsdk:analytics:8.0.0 jar calls into com.umeng.commonsdk, an artifact Maven Central
// does not serve, so its page calls cannot run here. No statistics are sent: page start and end
// only keep the calls legal.
package com.umeng.analytics;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
