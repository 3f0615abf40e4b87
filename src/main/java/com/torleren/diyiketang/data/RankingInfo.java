/*
 * Data holder for one entry of a ranking list: user id, logo, nickname, signature and two counts.
 * All six fields are Strings with plain getters and setters. Any sort by viewCount or fowerCount
 * therefore needs the caller to parse the numbers first, since comparing the raw text ranks "9"
 * above "10".
 */
package com.torleren.diyiketang.data;

public class RankingInfo {

    private String userId;
    private String userLogo;
    private String viewCount;
    private String fowerCount;
    private String nickName;
    private String usersign;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getFowerCount() {
        return fowerCount;
    }

    public void setFowerCount(String fowerCount) {
        this.fowerCount = fowerCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }
}
