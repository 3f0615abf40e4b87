/*
 * Wraps a list of voucher-transfer entries. Each entry records an order number, a direction flag,
 * a state, a price, a quantity and two user names, all as Strings. The list is null until set, and
 * it is returned by reference, so changes made through the getter alter this object.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 观看券转让订单
 */
public class NewOrderInfo {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String orderNum;
        /**
         * Compared as text with equals. Null or any unlisted value is stored without complaint.
         */
        private String isZhuan; // "0" 转出 "1" 转入
        /**
         * No codes are defined here, so treat the state as opaque text and compare it with equals.
         */
        private String state;
        /**
         * The price and quantity are both Strings. Any arithmetic on them needs both parsed first,
         * with null handled when either was absent.
         */
        private String price;
        private String quotaSunm; // 数量
        /**
         * userName and thUserName are both kept whatever the direction flag says. Choosing which
         * name to show as the other party is left to the caller.
         */
        private String userName;
        private String thUserName;

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public String getIsZhuan() {
            return isZhuan;
        }

        public void setIsZhuan(String isZhuan) {
            this.isZhuan = isZhuan;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuotaSunm() {
            return quotaSunm;
        }

        public void setQuotaSunm(String quotaSunm) {
            this.quotaSunm = quotaSunm;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getThUserName() {
            return thUserName;
        }

        public void setThUserName(String thUserName) {
            this.thUserName = thUserName;
        }
    }
}
