/*
 * Holds one comment as a plain mutable bean. Each value is a String kept exactly as set, with no
 * parsing, decoding or validation, so any decoding of the name or text happens in the caller.
 */
package com.torleren.diyiketang.data;

/**
 * 评论
 */
public class CommentInfo {

    /**
     * All five fields are null until their setters run, and each getter returns the stored
     * reference unchanged.
     */
    private String userId;
    private String userLogo;
    private String nickName; // URL 编码
    private String time;
    private String commentContent; // URL 编码

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
