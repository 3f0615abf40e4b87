package com.torleren.diyiketang.data;

/**
 * VIP 收益列表
 */
public class JinbiOrderParentInfo {
}
