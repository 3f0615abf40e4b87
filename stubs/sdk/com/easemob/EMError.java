// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: error codes.
package com.easemob;

public final class EMError {
    public static final int INVALID_PASSWORD_USERNAME = -1005;
    public static final int USER_ALREADY_EXISTS = -1015;

    private EMError() {
    }
}
