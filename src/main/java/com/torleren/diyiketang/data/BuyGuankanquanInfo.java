/*
 * Models a paged reply of buy records. An outer object holds one ListBean, which carries the
 * current page, the page count and a list of detail rows. The detail rows expose public string
 * fields with no accessors, while the outer levels use getters and setters.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 观看券买卖记录
 */
public class BuyGuankanquanInfo {

    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Page numbers are ints and default to 0 when unset, while every detail value is a string.
         */
        private int currentPage;
        private int pageCount;
        /**
         * Null until set.
         */
        private List<BuyDateDetailBean> buyDateDetail;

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

        public List<BuyDateDetailBean> getBuyDateDetail() {
            return buyDateDetail;
        }

        public void setBuyDateDetail(List<BuyDateDetailBean> buyDateDetail) {
            this.buyDateDetail = buyDateDetail;
        }

        /**
         * 数量和价格都是文本
         */
        public static class BuyDateDetailBean {

            public String quotaId;
            public String createDate;
            public String status;
            public String Status2;
            public String price;
            public String quotaSum;
            public String surplus;
            public String realQuotaSum;
        }
    }
}
