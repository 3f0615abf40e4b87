/*
 * One order row whose fields are all Strings stored as set. The status and type are codes held as
 * text, so checks need equals, for example "1".equals(getStatus()). An absent field reads as null
 * rather than "0".
 */
package com.torleren.diyiketang.data;

/**
 * 我的订单
 */
public class MyOrderInfo {

    private String orderNo;
    private String title;
    /**
     * The fee is text and must be parsed before summing orders. For example, "3.5" and "2" total
     * 5.5 only after conversion.
     */
    private String fee;
    /**
     * The creation date is not parsed here. Ordering by it as text depends on a consistent format.
     */
    private String createDate;
    private String status; // "0".."2"
    private String type; // "0".."3"

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
