// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: accounts, the logged-in user, and the conversations of every
// account kept per peer. Answers come on the caller's thread.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    /** Account name to password. */
    private final Map<String, String> accounts = new HashMap<String, String>();
    /** Account name to its conversations by peer. */
    private final Map<String, Map<String, EMConversation>> conversations =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
        if (accounts.containsKey(username)) {
            throw new EaseMobException(EMError.USER_ALREADY_EXISTS, "user " + username + " already exists");
        }
        accounts.put(username, password);
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = password != null && password.equals(accounts.get(username));
            if (ok) {
                currentUser = username;
            }
        }
        if (ok) {
            callback.onSuccess();
        } else {
            callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Conversations stay in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** The logged-in user's conversation with the peer. */
    public synchronized EMConversation getConversation(String peer) {
        return conversation(currentUser, peer);
    }

    /** Files the message with sender and receiver; the receiver, if logged in, is told of it. */
    public void sendMessage(EMMessage message) {
        boolean arrived;
        synchronized (this) {
            conversation(message.getFrom(), message.getTo()).addMessage(message);
            if (!message.getTo().equals(message.getFrom())) {
                conversation(message.getTo(), message.getFrom()).addMessage(message);
            }
            arrived = message.getTo().equals(currentUser);
        }
        if (arrived) {
            for (EMMessageListener listener : listeners) {
                listener.onMessageReceived(message);
            }
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    private EMConversation conversation(String user, String peer) {
        Map<String, EMConversation> byPeer = conversations.get(user);
        if (byPeer == null) {
            byPeer = new HashMap<String, EMConversation>();
            conversations.put(user, byPeer);
        }
        EMConversation conversation = byPeer.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            byPeer.put(peer, conversation);
        }
        return conversation;
    }
}
