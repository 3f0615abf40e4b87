// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: told of each message that arrives for the logged-in user.
package com.easemob.chat;

public interface EMMessageListener {
    void onMessageReceived(EMMessage message);
}
