/*
 * Wraps announcements as a list of single-field beans rather than bare Strings, so reading one
 * text takes getMessageList().get(i).getMessage(). The list is null until set.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 学院公告
 */
public class GonggaoInfo {

    private List<MessageListBean> messageList;

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageListBean> messageList) {
        this.messageList = messageList;
    }

    public static class MessageListBean {

        private String message; // URL 编码

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
