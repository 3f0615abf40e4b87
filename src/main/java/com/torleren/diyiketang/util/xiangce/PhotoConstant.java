/*
 * Holds the selection shared by the photo screens and its cap of nine.
 */
package com.torleren.diyiketang.util.xiangce;

import java.util.ArrayList;

/** 选中图片信息和可选图片最大数 常量 */
public class PhotoConstant {
	public static ArrayList<PhotoImageInfo> selectImageList = new ArrayList<PhotoImageInfo>();
	public final static int num = 9;
}
