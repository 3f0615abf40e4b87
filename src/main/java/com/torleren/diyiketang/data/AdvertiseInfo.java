/*
 * Holds one banner or advertisement entry as eight plain string fields with getters and setters.
 * None is checked or converted, so unset fields stay null.
 */
package com.torleren.diyiketang.data;

/**
 * 广告/轮播图
 */
public class AdvertiseInfo {

    /**
     * The image shown for the entry, kept apart from url.
     */
    private String imageUrl;
    private String type; // "1".."5", "100"
    private String url;
    private String title;
    private String videoId;
    private String path;
    private String userId;
    /**
     * Spelled isMoive here and in both accessors, matching the getIsMoive name that VideoAdapter
     * reads from VideoInfo.
     */
    private String isMoive;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsMoive() {
        return isMoive;
    }

    public void setIsMoive(String isMoive) {
        this.isMoive = isMoive;
    }
}
