/*
 * One Serializable bean reused for several payloads: a user profile, a live-stream list item, a
 * fan entry and a live-room comment. Fields that a given payload leaves unset keep their Java
 * defaults (null, 0 or false), so a zero or false value can mean "absent". Nested beans carry
 * per-college quotas, identities, earnings, prices and membership data. They also implement
 * Serializable, which lets the lists inside an instance serialize with it instead of failing. Most
 * fields are private with get/set pairs. The shouyi, price and haveBelong lists are public with no
 * accessors and are used directly.
 */
package com.torleren.diyiketang.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息，也用作直播列表项、粉丝和直播间评论
 */
public class EatShowUserInfo implements Serializable {

    private String userId;
    /**
     * getOpenId returns only the raw field. Any fallback to userId has to be done by the caller,
     * because the getter does not do it.
     */
    private String openId; // 环信 id，没有时用 userId
    private String nickName; // URL 编码
    private String userLogo;
    private String userSign; // URL 编码
    private String phoneNum;
    /**
     * Has only two states, and an unset value reads as false.
     */
    private boolean sex;
    /**
     * Defaults to 0, so an unset user type is indistinguishable from type 0.
     */
    private int userType; // 0..3
    private int isVip; // VIP 等级 0..5
    private String vipCode;
    /**
     * schoolName, chanelSchoolName and school are three separate Strings. Setting one does not
     * update the others.
     */
    private String schoolName;
    private String chanelSchoolName;
    private String school; // URL 编码
    private String area; // URL 编码
    private String cla;
    private String label;
    /**
     * Held as text. Comparing versions as Strings orders "1.10" before "1.9", so the parts must be
     * compared numerically.
     */
    private String banBen; // 最新版本号
    /**
     * The getter hands back the stored list itself. Changes made through it alter this object, and
     * it is null until set.
     */
    private List<String> tagList;
    /**
     * The education-stage fields, from youeryuan through work, are independent Strings with no
     * ordering or consistency check between them.
     */
    private String youeryuan;
    private String xiaoxue;
    private String chuzhong;
    private String gaozhong;
    private String daxue;
    private String shuoshi;
    private String boshi;
    private String work;
    /**
     * fans and fansNum are kept separately, and both are text. Neither is derived from the other.
     */
    private String fans;
    private String fansNum;
    private String colleCount;
    private String liveCount;
    /**
     * The balance is a String, so it must be parsed before any arithmetic, with null meaning that
     * it was not supplied.
     */
    private String unLockFlower; // 学分余额
    private String totalshouyi;
    private String vipFlower;
    private String haveBindPay;
    private String liveFlower;
    /**
     * This is an int, unlike the neighbouring flower fields, which are Strings. It reads 0 when
     * absent.
     */
    private int flowerCount;
    /**
     * This is a separate identifier from userId, so one object used as a list item can carry both
     * the streamer's user id and the stream id.
     */
    private String id; // 直播 id
    private String vid;
    private String liveTitle; // URL 编码
    private String liveContent; // URL 编码
    private String liveCoverUrl;
    /**
     * Compared as text, for example "0".equals(getLiveState()). A null value matches none of the
     * states.
     */
    private String liveState; // "0" 直播中 "1" 回放 "5" 预约
    private String liveTime;
    private String appointTime;
    private String viewCount;
    /**
     * Defaults to 0, so an item whose type was never set reads as the free type.
     */
    private int liveType; // 0 免费 1 收费 2 私密 3..7 VIP
    /**
     * Only 1 marks payment. The default of 0, or any other value, is treated as not that marker by
     * a caller that checks getIsCharge() == 1.
     */
    private int isCharge; // 1 已付费
    private String fee;
    private String isMoive2;
    private String isuse;
    private String llPath;
    private String path;
    /**
     * Defaults to false, so the delete icon stays off unless a caller sets the flag.
     */
    private boolean isChange; // 列表里显示删除图标
    private boolean isFocus;
    private boolean isFriend;
    /**
     * Defaults to 0, so an entry with no request state reads as state 0.
     */
    private int state; // 好友申请状态 0..3
    private String userLevel; // 直播间评论者等级
    /**
     * Null until set. The getter returns the same list reference, so changes made through it are
     * visible in this object.
     */
    private List<ListBean> list; // 学院名额
    private List<IdentityListBean> identityList;
    /**
     * These three lists are public fields with no accessors, so code reads and assigns them
     * directly. Each is null until assigned.
     */
    public List<ShouyiBean> shouyi;
    public List<PriceBean> price;
    public List<HaveBelongBean> haveBelong;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Returns the int level despite the is-prefix, so a user at level 3 yields 3. Test it with a
     * comparison such as isVip() > 0 rather than as a flag.
     */
    public int isVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getChanelSchoolName() {
        return chanelSchoolName;
    }

    public void setChanelSchoolName(String chanelSchoolName) {
        this.chanelSchoolName = chanelSchoolName;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCla() {
        return cla;
    }

    public void setCla(String cla) {
        this.cla = cla;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getBanBen() {
        return banBen;
    }

    public void setBanBen(String banBen) {
        this.banBen = banBen;
    }

    public List<String> getTagList() {
        return tagList;
    }

    public void setTagList(List<String> tagList) {
        this.tagList = tagList;
    }

    public String getYoueryuan() {
        return youeryuan;
    }

    public void setYoueryuan(String youeryuan) {
        this.youeryuan = youeryuan;
    }

    public String getXiaoxue() {
        return xiaoxue;
    }

    public void setXiaoxue(String xiaoxue) {
        this.xiaoxue = xiaoxue;
    }

    public String getChuzhong() {
        return chuzhong;
    }

    public void setChuzhong(String chuzhong) {
        this.chuzhong = chuzhong;
    }

    public String getGaozhong() {
        return gaozhong;
    }

    public void setGaozhong(String gaozhong) {
        this.gaozhong = gaozhong;
    }

    public String getDaxue() {
        return daxue;
    }

    public void setDaxue(String daxue) {
        this.daxue = daxue;
    }

    public String getShuoshi() {
        return shuoshi;
    }

    public void setShuoshi(String shuoshi) {
        this.shuoshi = shuoshi;
    }

    public String getBoshi() {
        return boshi;
    }

    public void setBoshi(String boshi) {
        this.boshi = boshi;
    }

    public String getWork() {
        return work;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public String getFans() {
        return fans;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public String getFansNum() {
        return fansNum;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public String getColleCount() {
        return colleCount;
    }

    public void setColleCount(String colleCount) {
        this.colleCount = colleCount;
    }

    public String getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(String liveCount) {
        this.liveCount = liveCount;
    }

    public String getUnLockFlower() {
        return unLockFlower;
    }

    public void setUnLockFlower(String unLockFlower) {
        this.unLockFlower = unLockFlower;
    }

    public String getTotalshouyi() {
        return totalshouyi;
    }

    public void setTotalshouyi(String totalshouyi) {
        this.totalshouyi = totalshouyi;
    }

    public String getVipFlower() {
        return vipFlower;
    }

    public void setVipFlower(String vipFlower) {
        this.vipFlower = vipFlower;
    }

    public String getHaveBindPay() {
        return haveBindPay;
    }

    public void setHaveBindPay(String haveBindPay) {
        this.haveBindPay = haveBindPay;
    }

    public String getLiveFlower() {
        return liveFlower;
    }

    public void setLiveFlower(String liveFlower) {
        this.liveFlower = liveFlower;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public void setLiveTitle(String liveTitle) {
        this.liveTitle = liveTitle;
    }

    public String getLiveContent() {
        return liveContent;
    }

    public void setLiveContent(String liveContent) {
        this.liveContent = liveContent;
    }

    public String getLiveCoverUrl() {
        return liveCoverUrl;
    }

    public void setLiveCoverUrl(String liveCoverUrl) {
        this.liveCoverUrl = liveCoverUrl;
    }

    public String getLiveState() {
        return liveState;
    }

    public void setLiveState(String liveState) {
        this.liveState = liveState;
    }

    public String getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(String liveTime) {
        this.liveTime = liveTime;
    }

    public String getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(String appointTime) {
        this.appointTime = appointTime;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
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

    public String getLlPath() {
        return llPath;
    }

    public void setLlPath(String llPath) {
        this.llPath = llPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setIsChange(boolean isChange) {
        this.isChange = isChange;
    }

    public boolean isFocus() {
        return isFocus;
    }

    public void setIsFocus(boolean isFocus) {
        this.isFocus = isFocus;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<IdentityListBean> getIdentityList() {
        return identityList;
    }

    public void setIdentityList(List<IdentityListBean> identityList) {
        this.identityList = identityList;
    }

    /**
     * Each entry holds per-college values as public Strings. Counts such as minge and jihuoMinge
     * need parsing before arithmetic.
     */
    public static class ListBean implements Serializable {

        public String xueyuan;
        public String shenfen;
        public String minge;
        public String jihuoMinge;
    }

    /**
     * A reduced entry with just the college and identity fields, held as public Strings.
     */
    public static class IdentityListBean implements Serializable {

        public String xueyuan;
        public String shenfen;
    }

    /**
     * Pairs a quota id with its earnings figure, both kept as text.
     */
    public static class ShouyiBean implements Serializable {

        public String quotaId;
        public String quotaShouyi;
    }

    /**
     * Maps an identity to a price, both as Strings, with no numeric check.
     */
    public static class PriceBean implements Serializable {

        public String shenfen;
        public String price;
    }

    /**
     * Its vipCode is a separate field from the outer object's vipCode, and the two are not kept in
     * sync.
     */
    public static class HaveBelongBean implements Serializable {

        public String isHaveBelong;
        public String vipCode;
    }
}
