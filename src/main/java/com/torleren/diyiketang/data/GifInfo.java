/*
 * Data holder for one gift option that mixes types. imageId and money are ints that default to 0
 * when never set, while flower, giftId and coinBalance are Strings that stay null. Callers must
 * therefore treat an unset int and an unset String differently.
 */
package com.torleren.diyiketang.data;

public class GifInfo {

    private int imageId;//礼物图片id
    private String flower;//送礼的花费
    private int money;//金额
    private String giftId;//礼物id
    private String coinBalance;//账户余额

    public String getFlower() {
        return flower;
    }

    public void setFlower(String flower) {
        this.flower = flower;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(String coinBalance) {
        this.coinBalance = coinBalance;
    }
}
