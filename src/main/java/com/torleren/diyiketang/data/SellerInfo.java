/*
 * Plain holder of a seller's id, name, logo, type, score and average spend, all strings kept
 * exactly as set.
 */
package com.torleren.diyiketang.data;

/**
 * 商家
 */
public class SellerInfo {

    private String businessId;
    private String businessName;
    private String businessLogo;
    private String businessType;
    private String businessScore; // 可能是 "null"
    /**
     * Also text, so any number formatting or arithmetic on the spend happens in callers.
     */
    private String averageSpend;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getBusinessLogo() {
        return businessLogo;
    }

    public void setBusinessLogo(String businessLogo) {
        this.businessLogo = businessLogo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Returns the text as stored, so the literal "null" passes through; callers must test for it
     * as well as for a real null before parsing a score.
     */
    public String getBusinessScore() {
        return businessScore;
    }

    public void setBusinessScore(String businessScore) {
        this.businessScore = businessScore;
    }

    public String getAverageSpend() {
        return averageSpend;
    }

    public void setAverageSpend(String averageSpend) {
        this.averageSpend = averageSpend;
    }
}
