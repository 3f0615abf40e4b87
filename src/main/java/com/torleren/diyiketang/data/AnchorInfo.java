/*
 * Plain data holder for one anchor: name, id, logo, code, sign and vote fields, with a getter and
 * setter for each. Every field is a String, so values such as anchorVote or isVote come back
 * exactly as set, and any number or flag in them must be parsed or compared by the caller. Fields
 * stay null until set.
 */
package com.torleren.diyiketang.data;

public class AnchorInfo {

    private String nickName;
    private String anchorId;
    private String anchorLogo;
    private String anchorCode;
    private String anchorSign;
    private String anchorVote;
    private String isVote;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAnchorLogo() {
        return anchorLogo;
    }

    public void setAnchorLogo(String anchorLogo) {
        this.anchorLogo = anchorLogo;
    }

    public String getAnchorCode() {
        return anchorCode;
    }

    public void setAnchorCode(String anchorCode) {
        this.anchorCode = anchorCode;
    }

    public String getAnchorSign() {
        return anchorSign;
    }

    public void setAnchorSign(String anchorSign) {
        this.anchorSign = anchorSign;
    }

    public String getAnchorVote() {
        return anchorVote;
    }

    public void setAnchorVote(String anchorVote) {
        this.anchorVote = anchorVote;
    }

    public String getIsVote() {
        return isVote;
    }

    public void setIsVote(String isVote) {
        this.isVote = isVote;
    }
}
