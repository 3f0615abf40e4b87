/*
 * Describes one photo folder: its name, a cached photo count and its images. It can be sorted and
 * passed between screens as a Parcelable. compareTo orders folders by the imageId of their first
 * image, largest first. The parcel methods write and read count, name and images in the same fixed
 * order.
 */
package com.torleren.diyiketang.util.xiangce;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PhotoFolderInfo implements Parcelable,Comparable<PhotoFolderInfo> {

	/** 相册文件夹内图片总数(大于等于imageList的长度,如果查询图片已经不能为实时查询数量时,此为缓存图片数目)*/
	public int count = 0;
	/** 相册文件夹名 */
	public String folderName;
	/** 相册文件夹内图片列表(用于浏览) */
	public List<PhotoImageInfo> imageList;

	@Override
	public int compareTo(PhotoFolderInfo another) {
		int compareTo = 0;
		if (another == null) {
			compareTo = 0;
		} else {
			int self = imageList.get(0).imageId;
			int anther = another.imageList.get(0).imageId;
			if (self > anther) {
				compareTo = -1;
			} else if (self < anther) {
				compareTo = 1;
			} else {
				compareTo = 0;
			}
		}
		return compareTo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(count);
		dest.writeString(folderName);
		// This field order must match the reads in createFromParcel, or the values land in the
		// wrong fields.
		dest.writeList(imageList);
	}
	
	public static final Creator<PhotoFolderInfo> CREATOR = new Creator<PhotoFolderInfo>(){
		@Override
		public PhotoFolderInfo createFromParcel(Parcel in) {
			PhotoFolderInfo info = new PhotoFolderInfo();
			info.count = in.readInt();
			info.folderName = in.readString();
			info.imageList = new ArrayList<PhotoImageInfo>();
			in.readList(info.imageList, PhotoImageInfo.class.getClassLoader());
			return info;
		}
		@Override
		public PhotoFolderInfo[] newArray(int size) {
			return new PhotoFolderInfo[size];
		}
		
	};
	
}
