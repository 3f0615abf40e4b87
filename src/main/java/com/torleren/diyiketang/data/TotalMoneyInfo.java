/*
 * Maps an earnings summary: a result string plus one ShouYiSumListBean that holds paging numbers,
 * two totals and a list of dated per-day rows. Objects nest three levels deep, so reading a row
 * goes through getShouYiSumList().getList().get(i), and each step can be null until filled.
 */
package com.torleren.diyiketang.data;

import java.util.List;

public class TotalMoneyInfo {//获取总收益

    private String result;
    private ShouYiSumListBean shouYiSumList;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ShouYiSumListBean getShouYiSumList() {
        return shouYiSumList;
    }

    public void setShouYiSumList(ShouYiSumListBean shouYiSumList) {
        this.shouYiSumList = shouYiSumList;
    }

    /**
     * Static, so it can be created without an enclosing TotalMoneyInfo instance.
     */
    public static class ShouYiSumListBean {

        /**
         * currentPage and pageCount are ints that default to 0 when never set, so an unfilled bean
         * reads as page 0 of 0.
         */
        private int currentPage;
        private int pageCount;
        /**
         * leiJi and zuoRi are Strings like the per-row zuoRi in Listinfo, so earnings such as 39.9
         * are not cut to whole numbers. A total made from the rows needs each row parsed first.
         */
        private String leiJi;
        private String zuoRi;
        private List<Listinfo> list;

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public String getLeiJi() {
            return leiJi;
        }

        public void setLeiJi(String leiJi) {
            this.leiJi = leiJi;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public String getZuoRi() {
            return zuoRi;
        }

        public void setZuoRi(String zuoRi) {
            this.zuoRi = zuoRi;
        }

        public List<Listinfo> getList() {
            return list;
        }

        public void setList(List<Listinfo> list) {
            this.list = list;
        }

        /**
         * Inner rather than static, so each instance needs an enclosing ShouYiSumListBean;
         * creating one outside takes bean.new Listinfo(). Its date stays as unparsed text.
         */
        public class Listinfo
        {
            private String date;
            private String zuoRi;

            public String getZuoRi() {
                return zuoRi;
            }

            public void setZuoRi(String zuoRi) {
                this.zuoRi = zuoRi;
            }

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }



    }
}
