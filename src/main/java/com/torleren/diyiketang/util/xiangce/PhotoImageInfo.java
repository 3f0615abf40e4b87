package com.torleren.diyiketang.util.xiangce;

import java.io.Serializable;

/**
 * One picture of the phone's album. Pictures are identified by imageId (MediaStore's _id) and
 * sort newest (largest id) first.
 */
public class PhotoImageInfo implements Serializable, Comparable<PhotoImageInfo> {

    private static final long serialVersionUID = 1L;

    public int imageId;
    /** The picture's file. */
    public String imagePath;
    /** Its thumbnail's file, or null when the system has none. */
    public String thumbnailPath;
    /** Set while the picture is being uploaded. */
    public boolean uploading;

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isUploading() {
        return uploading;
    }

    @Override
    public int compareTo(PhotoImageInfo another) {
        if (another == null) {
            return 0;
        }
        return imageId > another.imageId ? -1 : (imageId < another.imageId ? 1 : 0);
    }
}
