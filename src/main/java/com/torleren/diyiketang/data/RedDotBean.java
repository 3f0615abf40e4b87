/*
 * Single-field holder whose getter and setter keep state exactly as given.
 */
package com.torleren.diyiketang.data;

/**
 * 小红点
 */
public class RedDotBean {

    private String state; // "0" 显示

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
