/*
 * One meal-activity record, made Serializable so an instance can be passed whole through Java
 * serialization. It mixes organizer profile fields, venue details, a schedule and sign-up limits.
 * All of them except the focus flag are Strings stored exactly as set, and nothing checks how they
 * relate, such as whether the sign-ups exceed the limit.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * 约饭活动
 */
public class HuoDongInfo implements Serializable {

    /**
     * With no declared serialVersionUID, Java derives one from these fields, so changing the field
     * set breaks reading instances that were serialized earlier.
     */
    private String activityId;
    private String activityTitle;
    private String userId;
    private String userLogo;
    private String nickName; // URL 编码
    private String userSign; // URL 编码
    private String phoneNum;
    private String businessName;
    private String businessLogo;
    /**
     * This is kept apart from phoneNum. Neither number is validated or normalised.
     */
    private String telephone; // 商家电话
    private String areaName;
    private String city;
    private String address;
    /**
     * startTime and lastTime are opaque Strings. No order between them is enforced and no format
     * is parsed.
     */
    private String startTime;
    private String lastTime;
    private String description;
    /**
     * The fee is held as text, so parse it before any arithmetic or numeric comparison.
     */
    private String fee;
    /**
     * signCount and maxCount are both text. To find the free places, parse both: "8" and "10" give
     * 2. Comparing the raw Strings would order "10" before "8".
     */
    private String signCount; // 已报名人数
    private String maxCount;
    /**
     * Compared as a text code with equals. A null or unlisted value is stored without complaint.
     */
    private String sexLimit; // "0", "1", "2"
    /**
     * Also a text code, so "1".equals(getState()) is the reliable test. A null state matches
     * neither value.
     */
    private String state; // "1", "2"
    /**
     * Splitting on "\n" yields the dishes, so "A\nB" gives two entries. String.split drops
     * trailing empty strings, so a trailing newline adds no blank dish.
     */
    private String promiseDish; // 菜品，换行分隔
    /**
     * A boolean that defaults to false. It is read through isFocus() and written through
     * setIsFocus(boolean).
     */
    private boolean isFocus;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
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

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getSignCount() {
        return signCount;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }

    public String getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(String maxCount) {
        this.maxCount = maxCount;
    }

    public String getSexLimit() {
        return sexLimit;
    }

    public void setSexLimit(String sexLimit) {
        this.sexLimit = sexLimit;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPromiseDish() {
        return promiseDish;
    }

    public void setPromiseDish(String promiseDish) {
        this.promiseDish = promiseDish;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }
}
