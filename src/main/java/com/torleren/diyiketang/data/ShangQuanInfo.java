/*
 * Id and name pair, both strings, each with a getter and setter that store and return it
 * unchanged.
 */
package com.torleren.diyiketang.data;

/**
 * 商圈
 */
public class ShangQuanInfo {

    private String tradingAreaId;
    private String tradingAreaName;

    public String getTradingAreaId() {
        return tradingAreaId;
    }

    public void setTradingAreaId(String tradingAreaId) {
        this.tradingAreaId = tradingAreaId;
    }

    public String getTradingAreaName() {
        return tradingAreaName;
    }

    public void setTradingAreaName(String tradingAreaName) {
        this.tradingAreaName = tradingAreaName;
    }
}
