/*
 * Groups one response of a live session: a view count string, lists of DynamicInfo and AudieceInfo
 * entries, and a time stamp. Lists are stored by reference and start null, so a caller must check
 * for null before iterating; viewCount stays text.
 */
package com.torleren.diyiketang.data;

import java.util.List;

public class LiveParentInfo {

    private String viewCount;
    private List<DynamicInfo> dynamicList;
    private List<AudieceInfo> audienceList;
    private String nowTime; // the server's time of this answer, sent back with the next poll

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public List<DynamicInfo> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicInfo> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public List<AudieceInfo> getAudienceList() {
        return audienceList;
    }

    public void setAudienceList(List<AudieceInfo> audienceList) {
        this.audienceList = audienceList;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }
}
