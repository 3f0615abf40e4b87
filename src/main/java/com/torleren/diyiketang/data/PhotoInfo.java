/*
 * Serializable photo record with an id, a URL, two string counts and a like flag, each stored and
 * read back unchanged; with no serialVersionUID declared, Java computes one from the class.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * 相册照片
 */
public class PhotoInfo implements Serializable {

    private String imageId;
    private String photoURL;
    /**
     * The counts are strings, so bumping one after a like means parsing it and setting it anew
     * outside this class.
     */
    private String zanNum;
    private String commentNum;
    private boolean isZan; // true: 还没点赞

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public boolean getIsZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }
}
