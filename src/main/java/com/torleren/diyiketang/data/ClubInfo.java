/*
 * Plain data holder for one club, with eleven String fields and a getter and setter for each.
 * Setters store values without checks, and getters return null for any field not yet set.
 */
package com.torleren.diyiketang.data;

//俱乐部信息
public class ClubInfo {

    private String clubId;
    private String clubName;
    private String clubLogo;
    /**
     * Held as text like every other field, so flags such as this, canJoin or isClub need a string
     * compare rather than a boolean test.
     */
    private String haveNew;
    /**
     * Counts are Strings too. A caller doing arithmetic must parse them, for example
     * Integer.parseInt(getMemberCount()), which throws on null or non-numeric text.
     */
    private String memberCount;
    private String contentCount;
    private String canJoin;
    private String clubCreator;
    /**
     * Kept as an unparsed string, so any ordering by date needs the caller to convert it first.
     */
    private String createDate;
    private String clubDesc;
    private String isClub;

    public String getIsClub() {
        return isClub;
    }

    public void setIsClub(String isClub) {
        this.isClub = isClub;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public void setClubDesc(String clubDesc) {
        this.clubDesc = clubDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getClubCreator() {
        return clubCreator;
    }

    public void setClubCreator(String clubCreator) {
        this.clubCreator = clubCreator;
    }

    public String getCanJoin() {
        return canJoin;
    }

    public void setCanJoin(String canJoin) {
        this.canJoin = canJoin;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    public String getClubLogo() {
        return clubLogo;
    }

    public void setClubLogo(String clubLogo) {
        this.clubLogo = clubLogo;
    }

    public String getHaveNew() {
        return haveNew;
    }

    public void setHaveNew(String haveNew) {
        this.haveNew = haveNew;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public String getContentCount() {
        return contentCount;
    }

    public void setContentCount(String contentCount) {
        this.contentCount = contentCount;
    }
}
