// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): the
// command types the stand-in WeChat puts on each answer.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
