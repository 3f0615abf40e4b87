/*
 * Data holder for one post in a school's feed, keeping title, content, image, time and two counts
 * as Strings with a getter and setter for each.
 */
package com.torleren.diyiketang.data;

public class SchoolReportDeailInfo {//学校的总动态

    private String dairyTitle;
    private String dairyContent;
    private String dairyImage;
    private String dairyTime;
    /**
     * upCount and viewCount are text, so a caller must parse them before arithmetic.
     * Integer.parseInt throws NumberFormatException on null or non-numeric input.
     */
    private String upCount;
    private String viewCount;

    public String getDairyTitle() {
        return dairyTitle;
    }

    public void setDairyTitle(String dairyTitle) {
        this.dairyTitle = dairyTitle;
    }

    public String getDairyContent() {
        return dairyContent;
    }

    public void setDairyContent(String dairyContent) {
        this.dairyContent = dairyContent;
    }

    public String getDairyImage() {
        return dairyImage;
    }

    public void setDairyImage(String dairyImage) {
        this.dairyImage = dairyImage;
    }

    public String getDairyTime() {
        return dairyTime;
    }

    public void setDairyTime(String dairyTime) {
        this.dairyTime = dairyTime;
    }

    public String getUpCount() {
        return upCount;
    }

    public void setUpCount(String upCount) {
        this.upCount = upCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Prints all six fields in declaration order, each inside single quotes; a field never set
     * shows as 'null', for example upCount='null'.
     */
    @Override
    public String toString() {
        return "SchoolReportDeailInfo{" +
                "dairyTitle='" + dairyTitle + '\'' +
                ", dairyContent='" + dairyContent + '\'' +
                ", dairyImage='" + dairyImage + '\'' +
                ", dairyTime='" + dairyTime + '\'' +
                ", upCount='" + upCount + '\'' +
                ", viewCount='" + viewCount + '\'' +
                '}';
    }
}
