package com.torleren.diyiketang.data;

/**
 * 开始直播的返回
 */
public class StartLiveInfo {
}
