// Stand-in for the QQ open SDK (com.tencent.tauth, not served by Maven Central): how QQ answers a
// sign-in, share or profile request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
