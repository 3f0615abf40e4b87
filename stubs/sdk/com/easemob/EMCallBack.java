// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: the answer to a login.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
