/*
 * Data holder for one quota activation, with five String fields and a getter and setter for each.
 * No method checks or links the fields; each getter returns exactly what its setter last stored,
 * or null. result and isUse are text, so callers test them by comparing strings.
 */
package com.torleren.diyiketang.data;

public class MingeInfo {

    private String identity;//身份ID
    private String quota;//名额ID
    private String result;//激活结果
    private String isUse;//激活状态
    private String jihuoQuota;//当前激活的名额

    public String getJihuoQuota() {
        return jihuoQuota;
    }

    public void setJihuoQuota(String jihuoQuota) {
        this.jihuoQuota = jihuoQuota;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getQuota() {
        return quota;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
