/*
 * Integer codes that tag outgoing HTTP requests with the operation they perform. The search and
 * seller-list tasks pass one of them to the CouponHttpRequest constructor, while other tasks build
 * their requests without one. The values are plain int constants, so callers store and compare
 * them as numbers. Nothing ties a code to an endpoint except the task that chooses it.
 */
package com.torleren.diyiketang.task;

/**
 * Holds only public static final int fields and has no methods. Each value is a compile-time
 * constant, so Java copies it into every class that uses it, and a changed number only takes
 * effect in callers once they are recompiled too.
 */
public class RequestType {
    /**
     * Codes start at 101 and rise by one per constant, and every value in the class is distinct.
     * Keep them distinct when adding a code, because two equal ints could not be told apart
     * wherever the code is compared.
     */
    public static final int LOGIN_REQUEST = 101;
    public static final int REGISTER_REQUEST = 102;
    public static final int FORGET_PSW_REQUEST = 103;
    public static final int UPDATE_PASSWORD_REQUEST = 104;
    public static final int SEND_PHONE_CODE_REQUEST = 105;
    public static final int VIDEO_LIST_REQUEST = 106;
    public static final int MORE_VIDEO_LIST_REQUEST = 107;
    public static final int GETOTHER_VIDEO_LIST_REQUEST = 108;
    public static final int VIDEO_DETAIL_REQUEST = 109;
    public static final int GET_USERINFO_REQUEST = 110;
    public static final int FANS_LIST_REQUEST = 111;
    public static final int ADVERTISEMENT_REQUEST = 112;
    public static final int PUBLISH_COMMENT_REQUEST = 113;
    public static final int COMMENT_LIST_REQUEST = 114;
    public static final int ZAN_OR_CAI_REQUEST = 115;
    public static final int BUILDORDER_REQUEST = 116;
    public static final int SURE_ORDER_STATE_REQUEST = 117;
    public static final int ADD_OR_CANCLE_FOCUS_REQUEST = 118;
    public static final int ANCHOR_LIST_REQUEST = 119;
    public static final int GET_SYSMSG_LIST_REQUEST = 120;
    public static final int SYSMSG_DETAIL_REQUEST = 121;
    public static final int UPDATE_NICKNAME_OR_SIGN_REQUEST = 122;
    public static final int UPDATE_ICON_REQUEST = 123;
    public static final int TIXIAN_REQUEST = 124;
    public static final int CHECK_UPDATE_REQUEST = 125;
    public static final int THIRD_LOGIN_REQUEST = 126;
    public static final int SEARCH_VIDEO_REQUEST = 127;
    public static final int ISHANVEOPENID_REQUEST = 128;
    public static final int FOODLIST_REQUEST = 129;
    public static final int SHOUCANG_REQUEST = 130;
    public static final int XINGXINGBANG_REQUEST = 131;
    public static final int SELLERLIST_REQUEST = 132;
    public static final int XIAOYUANBANG_REQUEST = 133;
    public static final int BANGDAN_REQUEST = 134;
    public static final int SHOUCANGLIST_REQUEST = 135;
    public static final int SHANGJIADETAIL_REQUEST = 136;
    public static final int SHANGJIAVIDEOLIST_REQUEST = 137;
    public static final int SEARCHANCHOR_REQUEST = 138;
    public static final int CITYLIST_REQUEST = 139;
    public static final int TOUPIAO_REQUEST = 140;
    public static final int FABUGONGGAO_REQUEST = 141;
    public static final int ZHUBOGONGGAOLIST_REQUEST = 142;
    public static final int MYORDERLIST_REQUEST = 143;
    public static final int PINGLUNSHANGJIA_REQUEST = 144;
    public static final int CHAKANXIANGCE_REQUEST = 145;
    public static final int SHANGCHUANXIANGPIAN_REQUEST = 146;
    public static final int BANGDINGSHOUJI_REQUEST = 147;
    public static final int SHANCHUXIANGPIAN_REQUEST = 148;
    public static final int MYYUEBIANHUA_REQUEST = 149;
    public static final int MYHUODONG_REQUEST = 150;
    public static final int FANGQIHUODONG_REQUEST = 151;
    public static final int QUXIAOHUODONG_REQUEST = 152;
    public static final int ISCANSHANGCHUAN_REQUEST = 153;
    public static final int SEARCHYUEFAN_REQUEST = 154;
    public static final int CHUANGJIANYUEFAN_REQUEST = 155;
    public static final int YUEFANHUODONGLIST_REQUEST = 156;
    public static final int YUEFANDETAIL_REQUEST = 157;
    public static final int MISHILIST_OR_DETAIL_REQUEST = 158;
    public static final int CAIPINLIST_REQUEST = 159;
    public static final int SHANGJIAPINGJIALIST_REQUEST = 160;
    public static final int ADDSELLERSHARENUM_REQUEST = 161;
    public static final int ZANSHANGJIA_REQUEST = 162;
    public static final int SHANGQUANLIST_REQUEST = 163;
    public static final int CHONGZHI_REQUEST = 164;
    public static final int SEARCHSHANGJIA_REQUEST = 165;
    public static final int SEARCHUSER_REQUEST = 166;
    public static final int YUEZHIFU_REQUEST = 167;
    public static final int BAOHANSHANGJIALIST_REQUEST = 168;
    public static final int YICANJIALIST_REQUEST = 169;
    public static final int HUOQUJIANGE_REQUEST = 170;
    public static final int ZANZHAOPIAN_REQUEST = 171;
    public static final int PINGLUNHAOPIAN_REQUEST = 172;
    public static final int ZAOPIANDETAIL_REQUEST = 173;
    public static final int LOGOUT_REQUEST = 174;
    public static final int BISAIBAOMING_REQUEST = 175;
    public static final int ISHAVEJLP_REQUEST = 176;
    public static final int ISNEEDSCHOOL_REQUEST = 177;
    public static final int UNROBACTIVITYLIST_REQUEST = 178;
    public static final int COMPLETEACTIVITYINFO_REQUEST = 179;
    public static final int DISHADD_REQUEST = 180;
    public static final int DISHEDIT_REQUEST = 181;
    public static final int DISHDELETE_REQUEST = 182;
    /**
     * The sequence skips 183: DISHDELETE_REQUEST is 182 and this one is 184. A new constant could
     * take 183 without clashing with any value here, or take the next free value, 194.
     */
    public static final int REPORTDEAIL_REQUEST = 184;
    public static final int SubSCHOOL_REQUEST = 185;
    public static final int GETUSE_MINGE_REQUEST = 186;
    /**
     * From here the names no longer end in _REQUEST, but the numbering runs on unbroken from 187
     * to 193. These codes belong to the same range and must stay distinct from the ones above.
     */
    public static final int GET_FANS_LIST = 187;
    public static final int BUY_GUANKANQUAN = 188;
    public static final int STARE_LIVE_NEW = 189;
    public static final int STOP_LIVE_NEW = 190;
    public static final int GETAUTHER = 191;
    public static final int GET_ORDER_LIST = 192;
    /**
     * Frend_list holds the highest value, 193, so the next constant added at the end would be 194.
     */
    public static final int Frend_list = 193;
}
