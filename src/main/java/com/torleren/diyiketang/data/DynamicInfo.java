/*
 * Models one event in a live room's activity feed as a mutable bean. The event kind is a plain int
 * code, and the class does not check that the filled fields suit that code.
 */
package com.torleren.diyiketang.data;

/**
 * 直播间动态
 */
public class DynamicInfo {

    private String userId;
    private String userName; // URL 编码
    private String userLogo;
    /**
     * The level is held as text, not as a number, so comparing levels needs parsing first.
     */
    private String userLevel;
    /**
     * Any int is accepted, including values outside the listed codes. The default of 0 coincides
     * with the enter code, so an event whose type was never set reads as an entry event.
     */
    private int dynamicType; // 0 进入 1 评论 2 礼物 3 分享 5 结束 6 关注
    private String commentContent;
    /**
     * Defaults to 0 when not set. No check ties it to a particular event type.
     */
    private int comboCount; // 连送数量

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboCount(int comboCount) {
        this.comboCount = comboCount;
    }
}
