/*
 * Plain data holder for one video entry: its display fields, counters, viewer flags and uploader
 * details, each exposed through a matching getter and setter with no validation or conversion.
 * Counters and most codes are kept as Strings exactly as assigned, the viewer flags are nullable
 * Boolean wrappers, and only viewType and flowerCount are primitives. Being Serializable, a whole
 * instance can be placed in a Bundle or Intent extra, since every field type is itself
 * serializable.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;

/**
 * Serialization uses a version id computed from the class structure, so adding, removing or
 * retyping a field changes it and instances serialized before the change no longer deserialize.
 */
public class VideoInfo implements Serializable {
    private String videoLogo; // 视频缩图链接
    /**
     * Kept as a preformatted display string that nothing here parses into seconds, so any
     * arithmetic on the duration must parse this text first.
     */
    private String videoDuration; // 视频时长 格式为 分:秒，如 "  23‘00“  "
    private String videoTitle; // 视频名称
    private String videoId; // 视频id
    private String videoIntroduction; // 视频简介
    /**
     * Counts such as this one are Strings, so comparing or incrementing them requires parsing, and
     * a count that was never set reads back as null rather than zero.
     */
    private String zanNum; // 点赞数量
    private String caiNum; // 踩数量
    /**
     * Boolean wrappers default to null, not false, until a setter runs; unboxing one of them in an
     * if condition throws NullPointerException when it was never set.
     */
    private Boolean isZan;// 是否点赞
    private Boolean isCai;// 是否踩
    private Boolean isFocus;// 是否关注
    private String userId;// 用户ID
    private String createDate; // 视频创建时间
    private String path;// 视频的路径（例如：videoLogo/视频名称.xxx）
    private String playNum;// 播放数
    private String collectNum;// 收藏数
    private String shareNum;// 分享数
    private String voteNum;// 投票数
    private Boolean isCollect;// 是否收藏
    private String fee;// 课程价格
    private String userName;// 用户名字
    private String score;// 讲课评分
    private String schoolName;// 学校名称
    private String belongGrade; // 所属年级
    private String type; // 用户角色 0普通 1讲师 2名师',
    /**
     * Compared as text, so test it with "1".equals(...) rather than by parsing; the setter stores
     * any value unchanged, not only the two listed codes.
     */
    private String isCharge; // 用来标识视频是否收费，0不收费，1收费
    private String vid;// 阿里云id
    private String userLogo;// 头像链接
    private String isMoive;// 改视频是否有子集
    private String isMoive2;// 子集标示
    private String isuse;// 是否允许下载 1.允许下载 0.不允许下载 在线观看
    /**
     * Distinct from userId: both are plain Strings filled independently, so neither is derived
     * from the other.
     */
    private String id;// 点赞评论用的用户id
    private String llPath;// 老视频的转码后地址
    private String pathWY;// 系统转码地址转成网易地址
    private String isFree;//是否免费
    /**
     * Primitive, so an unset instance reads 0, which is the first code in the list kept above
     * getViewType.
     */
    private int viewType;
    /**
     * Also primitive and therefore 0 when never assigned, unlike the String counters above, which
     * stay null.
     */
    private int flowerCount;//送花数

    // 0:老师讲解 1:解题思路 2:名师示范 3:元电教学 4: 标准课 5:达人秀 6:优秀作业 7:趣味课',
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getPathWY() {
        return pathWY;
    }

    public void setPathWY(String pathWY) {
        this.pathWY = pathWY;
    }

    public String getLlPath() {
        return llPath;
    }


    public void setLlPath(String llPath) {
        this.llPath = llPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsMoive2() {
        return isMoive2;
    }

    public void setIsMoive2(String isMoive2) {
        this.isMoive2 = isMoive2;
    }

    public String getIsuse() {
        return isuse;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    public String getIsMoive() {
        return isMoive;
    }

    public void setIsMoive(String isMoive) {
        this.isMoive = isMoive;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(String isCharge) {
        this.isCharge = isCharge;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBelongGrade() {
        return belongGrade;
    }

    public void setBelongGrade(String belongGrade) {
        this.belongGrade = belongGrade;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getVoteNum() {
        return voteNum;
    }

    public void setVoteNum(String voteNum) {
        this.voteNum = voteNum;
    }

    public Boolean getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(Boolean isCollect) {
        this.isCollect = isCollect;
    }

    public String getShareNum() {
        return shareNum;
    }

    public void setShareNum(String shareNum) {
        this.shareNum = shareNum;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public String getPlayNum() {
        return playNum;
    }

    public void setPlayNum(String playNum) {
        this.playNum = playNum;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVideoLogo() {
        return videoLogo;
    }

    public void setVideoLogo(String videoLogo) {
        this.videoLogo = videoLogo;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoIntroduction() {
        return videoIntroduction;
    }

    public void setVideoIntroduction(String videoIntroduction) {
        this.videoIntroduction = videoIntroduction;
    }

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public String getCaiNum() {
        return caiNum;
    }

    public void setCaiNum(String caiNum) {
        this.caiNum = caiNum;
    }

    /**
     * Reads shangNum, whose field is declared further down the class; Java resolves fields
     * regardless of declaration order, so these accessors compile normally.
     */
    public String getShangNum() {
        return shangNum;
    }

    public void setShangNum(String shangNum) {
        this.shangNum = shangNum;
    }

    public Boolean getIsZan() {
        return isZan;
    }

    public void setIsZan(Boolean isZan) {
        this.isZan = isZan;
    }

    public Boolean getIsCai() {
        return isCai;
    }

    public void setIsCai(Boolean isCai) {
        this.isCai = isCai;
    }

    public Boolean getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(Boolean isFocus) {
        this.isFocus = isFocus;
    }

    /**
     * Declared after the accessors that use it; its position has no effect on behaviour.
     */
    private String shangNum; // 赏赐数量


    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }
}
