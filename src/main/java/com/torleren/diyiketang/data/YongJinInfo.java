/*
 * Holds under data three summary strings and two lists, list and list2, whose entries share the
 * yijiListBean type.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 佣金
 */
public class YongJinInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String num1; // 一级人数
        private String num2; // 二级人数
        /**
         * All three summaries are strings, so nothing here adds the entries up or checks them
         * against the counts.
         */
        private String num3; // 总奖励
        /**
         * Both lists hold the same entry type, so code that reads one can read the other; only the
         * field tells them apart.
         */
        private List<yijiListBean> list;
        private List<yijiListBean> list2;

        public String getNum1() {
            return num1;
        }

        public void setNum1(String num1) {
            this.num1 = num1;
        }

        public String getNum2() {
            return num2;
        }

        public void setNum2(String num2) {
            this.num2 = num2;
        }

        public String getNum3() {
            return num3;
        }

        public void setNum3(String num3) {
            this.num3 = num3;
        }

        public List<yijiListBean> getList() {
            return list;
        }

        public void setList(List<yijiListBean> list) {
            this.list = list;
        }

        public List<yijiListBean> getList2() {
            return list2;
        }

        public void setList2(List<yijiListBean> list2) {
            this.list2 = list2;
        }

        /**
         * Entries expose five public string fields with no getters or setters, so callers read and
         * write the fields directly.
         */
        public static class yijiListBean {

            public String identity;
            public String nickName;
            public String date;
            public String num;
            public String picture;
        }
    }
}
