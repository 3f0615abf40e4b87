/*
 * Carries one post's title, body, author, date and comment tally as Strings, stored and returned
 * as-is with no decoding or checking.
 */
package com.torleren.diyiketang.data;

/**
 * 社团帖子
 */
public class ContentInfo {

    private String title;
    private String content;
    private String nickName; // URL 编码
    private String createDate;
    /**
     * Kept as a String rather than a number, so a caller doing arithmetic must parse it and handle
     * null or non-numeric text itself.
     */
    private String commentCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }
}
