/*
 * Holds one shop item's fields as Strings with no checks. The price is text, so "9.90" and "9.9"
 * differ under equals. Parse the values before comparing or summing them.
 */
package com.torleren.diyiketang.data;

/**
 * 商城商品
 */
public class GoodsInfo {

    private String id;
    private String goodsName;
    private String goodsPrice;
    private String goodsImage;
    private String describe;

    /**
     * The id is an opaque String, and nothing here enforces that it is unique or non-empty.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
