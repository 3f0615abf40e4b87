/*
 * One category's id, name, logo, type and flag, all strings, together with its list of VideoInfo
 * items.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 视频分类和其视频
 */
public class VideoParentInfo {

    private String typeId;
    private String typeName;
    private String typeLogo;
    private String type;
    private String flag;
    /**
     * The list is kept by reference, so changes a caller makes to it after setList show through
     * getList; it stays null until set, and nothing here checks that its items belong to this
     * category.
     */
    private List<VideoInfo> list;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeLogo() {
        return typeLogo;
    }

    public void setTypeLogo(String typeLogo) {
        this.typeLogo = typeLogo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<VideoInfo> getList() {
        return list;
    }

    public void setList(List<VideoInfo> list) {
        this.list = list;
    }
}
