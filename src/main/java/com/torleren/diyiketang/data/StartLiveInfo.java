/*
 * Single-field holder; the getter and setter keep the id unchanged.
 */
package com.torleren.diyiketang.data;

/**
 * 开始直播的返回
 */
public class StartLiveInfo {
    // 直播id
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
