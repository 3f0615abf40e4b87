/*
 * Holds the int codes that tasks hand to CouponHttpBaseTask's constructor to say which kind of
 * task they are, such as THIRD_LOGIN_TASK in ThirdLoginTask and TIXIAN_TASK in TiXianTask. Some
 * tasks, such as SubmitOrderTask and TuiChuSheTuanTask, call the base constructor with no code at
 * all. The class has only public static final ints, numbered 1 through 85 with no gaps or repeats.
 * A code is therefore compared as a plain number, and nothing in the type system stops two tasks
 * from using the same one.
 */
package com.torleren.diyiketang.task;

/**
 * 网络请求任务 类型 常量类
 *
 */
public class TaskType {

    /**
     * Codes are plain ints rather than an enum, so a new entry must take the next unused number,
     * 86, to stay distinct from every value below.
     */
    public static final int LOGIN_TASK = 1;
    public static final int REGISTER_TASK = 2;
    public static final int FORGET_PSW_TASK = 3;
    public static final int UPDATE_PASSWORD_TASK = 4;
    public static final int SEND_PHONE_CODE_TASK = 5;
    public static final int VIDEO_LIST_TASK = 6;
    public static final int MORE_VIDEO_LIST_TASK = 7;
    public static final int GETOTHER_VIDEO_LIST_TASK = 8;
    public static final int VIDEO_DETAIL_TASK = 9;
    public static final int GET_USERINFO_TASK = 10;
    public static final int FANS_LIST_TASK = 11;
    public static final int ADVERTISEMENT_TASK = 12; //首页广告
    public static final int PUBLISH_COMMENT_TASK = 13;
    public static final int COMMENT_LIST_TASK = 14;
    public static final int ZAN_OR_CAI_TASK = 15; //点赞、踩
    public static final int BUILDORDER_TASK = 16;   //生成支付订单
    /**
     * SureOrderStateTask passes this code, 17, to its base constructor.
     */
    public static final int SURE_ORDER_STATE_TASK = 17;   //确认订单支付状态
    public static final int ADD_OR_CANCLE_FOCUS_TASK = 18; //关注、反关注
    public static final int ANCHOR_LIST_TASK = 19;

    /**
     * GET_SYSMSG_LIST_TASK and SYSMSG_DETAIL_TASK carry the same trailing note but have distinct
     * codes: SysMsgListTask uses 20 and SysMsgDetailTask uses 21.
     */
    public static final int GET_SYSMSG_LIST_TASK = 20;   //系统消息
    public static final int SYSMSG_DETAIL_TASK = 21;   //系统消息
    public static final int UPDATE_NICKNAME_OR_SIGN_TASK = 22;   //修改昵称个性签名
    public static final int UPDATE_ICON_TASK = 23;   //修改头像

    /**
     * TiXianTask passes 24 to its base constructor.
     */
    public static final int TIXIAN_TASK = 24;    //提现
    public static final int CHECK_UPDATE_TASK = 25;    //检查更新

    /**
     * ThirdLoginTask passes this code to its base constructor.
     */
    public static final int THIRD_LOGIN_TASK = 26;    //第三方登录

    public static final int SEARCH_VIDEO_TASK = 27;    //搜索视频
    public static final int ISHANVEOPENID_TASK = 28;    //拳狗判断用户第三方登录

    /**
     * StudentListTask also passes this code, so a task of that class reports type 29.
     */
    public static final int FOODLIST_TASK = 29;         //食谱列表
    public static final int SHOUCANG_TASK = 30;    //收藏和取消收藏

    public static final int XINGXINGBANG_TASK = 31;     //星星榜
    public static final int SELLERLIST_TASK = 32;     //食谱大集合
    public static final int XIAOYUANBANG_TASK = 33;     //娱乐大咖 之 校园榜
    public static final int BANGDAN_TASK = 34;          //公共的榜单的接口
    public static final int SHOUCANGLIST_TASK = 35;     //梦想厨房之 我的喜欢——收藏列表
    public static final int SHANGJIADETAIL_TASK = 36;           //餐厅详情
    public static final int SHANGJIAVIDEOLIST_TASK = 37;        //餐厅视频列表
    public static final int SEARCHANCHOR_TASK = 38;
    public static final int CITYLIST_TASK = 39;                 //省市列表
    /**
     * TouPiaoTask passes 40 to its base constructor.
     */
    public static final int TOUPIAO_TASK = 40;                 //美网嘉年华投票
    public static final int FABUGONGGAO_TASK = 41;               //美网嘉年华 发布公告
    public static final int ZHUBOGONGGAOLIST_TASK = 42;        //美网嘉年华主播公告列表
    public static final int MY_ORDER_TASK = 43;        //我的订单
    public static final int PINGLUNSHANGJIA_TASK = 44;        //我的评论
    public static final int CHAKANXIANGCE_TASK = 45;        //查看相册
    public static final int SHANGCHUANXIANGPIAN_TASK = 46;        //上传相片
    public static final int BANGDINGSHOUJI_TASK = 47;        //绑定手机
    public static final int SHANCHUXIANGPIAN_TASK = 48;        //删除相片
    public static final int MYYUEBIANHUA_TASK = 49;        //我的约变化

    public static final int MYHUODONG_TASK = 50;        //我的活动

    public static final int FANGQIHUODONG_TASK = 51;        //放弃活动

    public static final int QUXIAOHUODONG_TASK = 52;        //取消活动

    public static final int ISCANSHANGCHUAN_TASK = 53;        //是否后台允许上传文件

    public static final int SEARCHYUEFAN_TASK = 54;        //点击事件  检查行程是否冲突


    public static final int CHUANGJIANYUEFAN_TASK = 55;        //创建约饭

    public static final int YUEFANHUODONGLIST_TASK = 56;        //约饭活动列表活动列表


    public static final int YUEFANDETAIL_TASK = 57;        //约饭详情

    public static final int MISHILIST_OR_DETAIL_TASK = 58;    //获取米市列表或者详情

    public static final int CAIPINLIST_TASK = 59;    //获取食物偏好列表

    public static final int SHANGJIAPINGJIALIST_TASK = 60; //获取商家评价

    public static final int ADDSELLERSHARENUM_TASK = 61; //分享米市的数量

    public static final int ZANSHANGJIA_TASK = 62;    //赞餐厅

    public static final int SHANGQUANLIST_TASK = 63; //获取商圈列表

    public static final int CHONGZHI_TASK = 64; //充值

    public static final int SEARCHSHANGJIA_TASK = 65; //查询商家简介带红包数量

    public static final int SEARCHUSER_TASK = 66; //查询存在本地的用户

    public static final int YUEZHIFU_TASK = 67; //约饭支付

    public static final int BAOHANSHANGJIALIST_TASK = 68;    //保函商家的列表

    public static final int YICANJIALIST_TASK = 69;    //已参加活动的列表

    public static final int HUOQUJIANGE_TASK = 70;

    public static final int ZANZHAOPIAN_TASK = 71;        //赞相片

    public static final int PINGLUNZHAOPIAN_TASK = 72;        //评论相片

    public static final int ZAOPIANDETAIL_TASK = 73;       //早餐味道列表 详情

    public static final int LOGOUT_TASK = 74;       //退出登录

    public static final int BISAIBAOMING_TASK = 75;       //美网嘉年华报名

    public static final int ISHAVEJLP_TASK = 76;       //是否有早餐味道获奖活动

    public static final int ISNEEDSCHOOL_TASK = 77;       //判断用户是否需要填写学校信息

    public static final int UNROBACTIVITYLIST_TASK = 78;

    public static final int COMPLETEACTIVITYINFO_TASK = 79;     //补填活动表的信息

    public static final int DISHADD_TASK = 80;

    public static final int DISHEDIT_TASK = 81;

    public static final int DISHDELETE_TASK = 82;

    /**
     * SubSchoolTask passes 83. This entry and the two after it are written without spaces around
     * the equals sign, but they are ordinary constants like the rest.
     */
    public static final int SUBSCHOOL_TASK=83;
    public static final int REPORTDEAIL_TASK=84;
    /**
     * Friend_list is the only mixed-case name here; it is still a plain int code, like every other
     * entry.
     */
    public static final int Friend_list=85;




}
