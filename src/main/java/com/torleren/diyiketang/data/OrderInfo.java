/*
 * Plain mutable holder of order, goods and delivery details: every field but redPacket is a
 * string, and each getter and setter returns or stores its value unchanged, with no parsing,
 * checks or defaults beyond Java's null and zero.
 */
package com.torleren.diyiketang.data;

/**
 * 订单，也用作报名人和余额变动
 */
public class OrderInfo {

    private String orderNo;
    private String type;
    /**
     * fee and balance, like goodsPrice, are kept as text, so no arithmetic or rounding happens
     * here and an unset amount reads as null, not zero.
     */
    private String fee;
    private String balance;
    private String payChannel;
    /**
     * Both dates are text, so comparing or formatting them is left to callers.
     */
    private String completeDate;
    private String dealDate;
    private String userLogo;
    private String nickName; // URL 编码
    /**
     * The only primitive field: it reads 0 when never set, so an absent value and a real 0 look
     * the same.
     */
    private int redPacket;
    /**
     * The goods and delivery fields from here down share the object with the order fields; a
     * record that has no use for them leaves them null.
     */
    private String goodsName;
    private String goodsImage;
    private String goodsPrice;
    private String addressUser;
    private String mobile;
    private String address;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getDealDate() {
        return dealDate;
    }

    public void setDealDate(String dealDate) {
        this.dealDate = dealDate;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Stored as given; any decoding is left to whoever reads it.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getAddressUser() {
        return addressUser;
    }

    public void setAddressUser(String addressUser) {
        this.addressUser = addressUser;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
