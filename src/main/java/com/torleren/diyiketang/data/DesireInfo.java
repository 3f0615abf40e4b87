/*
 * Represents one wish entry: text fields, author details, a time window, counts and witness data,
 * all held as plain values set from outside. The class does not link its fields, so it does not
 * ensure that timeStart precedes timeEnd or that count matches witness.
 */
package com.torleren.diyiketang.data;

/**
 * 愿望
 */
public class DesireInfo {

    private String desireId;
    private String desireTitle; // URL 编码
    private String desireContent; // URL 编码
    private String nickName; // URL 编码
    private String userLogo;
    /**
     * The time values are opaque Strings. No format is parsed here, so ordering them as text only
     * works if every value uses one fixed-width format.
     */
    private String createTime;
    private String timeStart;
    private String timeEnd;
    /**
     * An int that defaults to 0, so an entry whose status was never set reads the same as status
     * 0.
     */
    private int status; // 0, 1, 2
    /**
     * Holds a tally as text. Parse it before arithmetic, and expect null when it was never set.
     */
    private String flowerCount;
    private String count; // 见证人数
    private String witness;
    /**
     * A boolean that defaults to false. It is read through isWit() and written through
     * setIsWit(boolean).
     */
    private boolean isWit; // 是否见证

    public String getDesireId() {
        return desireId;
    }

    public void setDesireId(String desireId) {
        this.desireId = desireId;
    }

    public String getDesireTitle() {
        return desireTitle;
    }

    public void setDesireTitle(String desireTitle) {
        this.desireTitle = desireTitle;
    }

    public String getDesireContent() {
        return desireContent;
    }

    public void setDesireContent(String desireContent) {
        this.desireContent = desireContent;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(String flowerCount) {
        this.flowerCount = flowerCount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getWitness() {
        return witness;
    }

    public void setWitness(String witness) {
        this.witness = witness;
    }

    public boolean isWit() {
        return isWit;
    }

    public void setIsWit(boolean isWit) {
        this.isWit = isWit;
    }
}
