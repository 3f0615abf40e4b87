package com.torleren.diyiketang.data;

/**
 * 科目
 */
public class KemuInfo {
}
