/*
 * Data holder for one school, with six String fields and a plain getter and setter for each.
 */
package com.torleren.diyiketang.data;

//学校信息
public class SchoolInfo {

    private String id;//学校ID
    private String schoolManId;//学校理事长
    private String schoolBelongId;//学校所属地区
    private String belongCity;//学校所属城市
    /**
     * name and schoolName are separate fields with no link between them. Setting one leaves the
     * other unchanged, so a reader must know which one was filled.
     */
    private String name;//学校名字
    private String schoolName;//学校名字

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchoolManId() {
        return schoolManId;
    }

    public void setSchoolManId(String schoolManId) {
        this.schoolManId = schoolManId;
    }

    public String getSchoolBelongId() {
        return schoolBelongId;
    }

    public void setSchoolBelongId(String schoolBelongId) {
        this.schoolBelongId = schoolBelongId;
    }

    public String getBelongCity() {
        return belongCity;
    }

    public void setBelongCity(String belongCity) {
        this.belongCity = belongCity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
