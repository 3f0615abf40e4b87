// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: a refused request with its error code (EMError).
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    private final int errorCode;

    public EaseMobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
