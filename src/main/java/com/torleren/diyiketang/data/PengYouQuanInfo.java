/*
 * Data holder for one diary post, with thirteen String fields and a getter and setter for each.
 * Implementing Serializable lets an instance be written with Java serialization. This works
 * because every field is a String, and a non-serializable field added later would make writing
 * fail with NotSerializableException.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * 父母日记的信息
 */

public class PengYouQuanInfo implements Serializable {

    /**
     * Flags such as haveUp and isCollection are text, so a caller tests them by comparing strings
     * rather than as booleans.
     */
    private String haveUp;//是否点赞
    private String imageCount;//图片数量
    /**
     * Counts stay strings, so changing one locally means parsing it first. For example, "12" is
     * parsed, becomes 13 after adding one, and is stored back as String.valueOf(13) with
     * setUpCount.
     */
    private String upCount;//点赞数
    private String viewCount;//查看数
    private String dairyTitle;//标题
    private String userLogo;//头像
    private String dairyId;//动态ID
    private String userId;//用户ID
    private String dairyTime;//时间
    private String dairyContent;//动态内容
    private String dairyImage;//动态图片
    private String nickName;//用户昵称
    private String isCollection;//是否收藏

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getDairyTitle() {
        return dairyTitle;
    }

    public void setDairyTitle(String dairyTitle) {
        this.dairyTitle = dairyTitle;
    }

    public String getDairyId() {
        return dairyId;
    }

    public void setDairyId(String dairyId) {
        this.dairyId = dairyId;
    }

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

    public String getDairyContent() {
        return dairyContent;
    }

    public void setDairyContent(String dairyContent) {
        this.dairyContent = dairyContent;
    }

    public String getDairyImage() {
        return dairyImage;
    }

    public void setDairyImage(String dairyImage) {
        this.dairyImage = dairyImage;
    }

    public String getDairyTime() {
        return dairyTime;
    }

    public void setDairyTime(String dairyTime) {
        this.dairyTime = dairyTime;
    }

    public String getHaveUp() {
        return haveUp;
    }

    public void setHaveUp(String haveUp) {
        this.haveUp = haveUp;
    }

    public String getImageCount() {
        return imageCount;
    }

    public void setImageCount(String imageCount) {
        this.imageCount = imageCount;
    }

    /**
     * Lists twelve of the thirteen fields in a fixed order; isCollection is not included, so two
     * posts that differ only in that flag print the same. A field never set prints as the word
     * null inside quotes, for example dairyTitle='null'.
     */
    @Override
    public String toString() {
        return "PengYouQuanInfo{" +
                "dairyId='" + dairyId + '\'' +
                ", userId='" + userId + '\'' +
                ", userLogo='" + userLogo + '\'' +
                ", nickName='" + nickName + '\'' +
                ", dairyContent='" + dairyContent + '\'' +
                ", dairyImage='" + dairyImage + '\'' +
                ", dairyTime='" + dairyTime + '\'' +
                ", haveUp='" + haveUp + '\'' +
                ", imageCount='" + imageCount + '\'' +
                ", upCount='" + upCount + '\'' +
                ", viewCount='" + viewCount + '\'' +
                ", dairyTitle='" + dairyTitle + '\'' +
                '}';
    }
}
