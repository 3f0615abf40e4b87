/*
 * One page of detail entries, two levels deep: the outer object holds a ShouZhiDetailListBean,
 * which carries the page number, the page count and the ListBean entries. Each level is a plain
 * getter/setter holder, so a missing level or list stays null and readers must check each step
 * before walking down.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 收支明细
 */
public class ShouyiMingxiInfo {

    private ShouZhiDetailListBean shouZhiDetailList;

    public ShouZhiDetailListBean getShouZhiDetailList() {
        return shouZhiDetailList;
    }

    public void setShouZhiDetailList(ShouZhiDetailListBean shouZhiDetailList) {
        this.shouZhiDetailList = shouZhiDetailList;
    }

    public static class ShouZhiDetailListBean {

        /**
         * Both are ints, so they read 0 when never set, which looks the same as a real 0.
         */
        private int currentPage;
        private int pageCount;
        private List<ListBean> list;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String time;
            private String type;
            private String xiangType; // "00".."12"
            /**
             * xueFen and yuE are text; no amount or balance is computed here.
             */
            private String xueFen;
            private String yuE;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * The code is a two-digit string, so "05" and "5" differ; compare against the padded
             * form.
             */
            public String getXiangType() {
                return xiangType;
            }

            public void setXiangType(String xiangType) {
                this.xiangType = xiangType;
            }

            public String getXueFen() {
                return xueFen;
            }

            public void setXueFen(String xueFen) {
                this.xueFen = xueFen;
            }

            public String getYuE() {
                return yuE;
            }

            public void setYuE(String yuE) {
                this.yuE = yuE;
            }
        }
    }
}
