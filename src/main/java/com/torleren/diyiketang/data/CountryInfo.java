package com.torleren.diyiketang.data;

/**
 * 地区/城市/学校列表项
 */
public class CountryInfo {
}
