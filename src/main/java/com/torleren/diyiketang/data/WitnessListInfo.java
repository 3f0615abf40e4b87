/*
 * Pairs a witness list with a separate count String; the two are set independently, so witCount
 * need not match the list size.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * <pre>
 *     desc   : 目击者列表信息
 * </pre>
 */

public class WitnessListInfo {
    private String witCount;
    private List<WitnessInfo> list;

    public String getWitCount() {
        return witCount;
    }

    public void setWitCount(String witCount) {
        this.witCount = witCount;
    }

    public List<WitnessInfo> getList() {
        return list;
    }

    public void setList(List<WitnessInfo> list) {
        this.list = list;
    }


}
