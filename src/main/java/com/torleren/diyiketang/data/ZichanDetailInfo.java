/*
 * Wraps under shouYiSumList a sum string and a list of entries, each pairing a type code with an
 * xueFen amount, both strings.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 资产收益详情
 */
public class ZichanDetailInfo {

    private ShouYiSumListBean shouYiSumList;

    public ShouYiSumListBean getShouYiSumList() {
        return shouYiSumList;
    }

    public void setShouYiSumList(ShouYiSumListBean shouYiSumList) {
        this.shouYiSumList = shouYiSumList;
    }

    public static class ShouYiSumListBean {

        /**
         * The sum is held apart from the entries, so nothing here checks that it equals their
         * amounts added up.
         */
        private String sum;
        private List<ListBean> list;

        public String getSum() {
            return sum;
        }

        public void setSum(String sum) {
            this.sum = sum;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String type; // "0".."3"
            private String xueFen;

            /**
             * The type code is a string, so compare it with "0" rather than 0.
             */
            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getXueFen() {
                return xueFen;
            }

            public void setXueFen(String xueFen) {
                this.xueFen = xueFen;
            }
        }
    }
}
