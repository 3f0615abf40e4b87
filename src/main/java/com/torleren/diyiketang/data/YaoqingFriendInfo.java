/*
 * Nests the entries two levels down, data then list, and each entry carries only a nickName
 * string.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 邀请的好友
 */
public class YaoqingFriendInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Null until set, as is data above it, so readers check both before iterating.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private String nickName;

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }
}
