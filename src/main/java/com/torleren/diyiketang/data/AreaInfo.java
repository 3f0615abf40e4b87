/*
 * Pairs an area id with its name as strings; CityAdapter shows the name.
 */
package com.torleren.diyiketang.data;

/**
 * 城市
 */
public class AreaInfo {

    private String areaId;
    private String areaName;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
