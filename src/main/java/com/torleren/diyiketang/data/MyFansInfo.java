/*
 * Mirrors a nested payload shaped as data, then list, then entries holding an avatar and a
 * nickname. Reaching one fan takes getData().getList().get(i). Either the data or the list may be
 * null when absent, so each level needs its own check.
 */
package com.torleren.diyiketang.data;

import java.util.List;

/**
 * 粉丝列表
 */
public class MyFansInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Shares its simple name with other nested ListBean types, so refer to it as
         * MyFansInfo.DataBean.ListBean where more than one is in scope.
         */
        public static class ListBean {

            private String userLogo;
            private String nickName; // URL 编码

            public String getUserLogo() {
                return userLogo;
            }

            public void setUserLogo(String userLogo) {
                this.userLogo = userLogo;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }
        }
    }
}
