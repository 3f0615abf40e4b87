/*
 * Holds one message or notice: id, title, body, time, and the sender's name and avatar. Each is a
 * String kept exactly as set, with no decoding, trimming or validation, so display code does any
 * conversion itself.
 */
package com.torleren.diyiketang.data;

/**
 * 消息/公告
 */
public class MessageInfo {

    /**
     * The id is opaque text, and equality checks between messages must use equals.
     */
    private String msgId;
    private String msgTitle;
    private String msgContent;
    /**
     * The time is an opaque String. Sorting messages by it as text only works if every value
     * shares one fixed-width format.
     */
    private String msgTime;
    private String nickName; // URL 编码
    private String userLogo;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
