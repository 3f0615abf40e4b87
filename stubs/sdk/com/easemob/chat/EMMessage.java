// Stand-in for the Easemob IM SDK 2.x (com.easemob, not served by Maven Central), a small chat
// service kept in this process: a text message.
package com.easemob.chat;

public class EMMessage {

    private final String from;
    private final String to;
    private final String text;

    private EMMessage(String from, String to, String text) {
        this.from = from;
        this.to = to;
        this.text = text;
    }

    /** A text message from the logged-in user to the given user. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(EMChatManager.getInstance().getCurrentUser(), to, text);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }
}
