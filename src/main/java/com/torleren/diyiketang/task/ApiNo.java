/*
 * Holds the string codes that tasks hand to CouponHttpRequest.setApiNo to choose a server
 * operation. All members are public static final Strings, read without creating an instance.
 * Values are not unique: several names share one code, so a request carries no trace of which
 * constant produced it, and the comment above a constant does not tell its twins apart. Not every
 * value is a six-digit number. Before adding or changing a code, search for the value itself as
 * well as the name. CITYLIST and AREACITYSCHOOL share 800119, APPLYST and CAIPINLIST share 800405,
 * and CONTENTDETAIL and MISHILIST_OR_DETAIL share 800404. NEWADDRESS and DISHADD share 800502,
 * DELETEADDRESS and DISHEDIT share 800503, and DISHDELETE and MALLLIST share 800504.
 */
package com.torleren.diyiketang.task;

public class ApiNo {
	/**
	 * 登录
	 */
	public static final String LOGIN = "800000";
	/**
	 * 注册
	 */
	public static final String REGISTER = "800001";
	/**
	 * 巢厨回到首页 公众号允许跳转
	 */
	public static final String LOADINGURL = "800627";

	/**
	 * 修改密码
	 */
	public static final String UPDATE_PASSWORD = "800003";

	/**
	 * 忘记密码(找回密码)
	 */
	public static final String FORGET_PSW = "800002";
	
	/**
	 * 是否绑定openId
	 */
	public static final String ISHAVEOPENID = "800012";
	
	/**
	 * 是否绑定手机号码
	 */
	public static final String BANGDINGSHOUJI = "800013";
	
	
	/**
	 * 发送手机验证码
	 */
	public static final String SEND_PHONE_CODE = "duanxinyanzheng";
    /**
     * 临时公告
     */
    public static final String FABUGONGGAO = "800204";

	/******************
	 * 交易 Start
	 ******************************/
	/**
	 * 交易确认订单
	 */
	public static final String SURE_ORDER_STATE = "800006";
	
	/**
	 * 创建订单
	 */
	public static final String BUILDORDER = "800005";
	
	
	/******************
	 * 第三方登陆 Start
	 ******************************/
	/**
	 * 第三方登录
	 */
	public static final String THIRD_LOGIN = "800011";

	
	/******************
	 * 公共 Start
	 ******************************/
	/**
	 * 响应卡密充值
	 */
	public static final String CHONGZHI = "800015";
	/**
	 * 退出登录接口
	 */
	public static final String LOGOUT = "800016";
	
	/**
	 * 检查版本更新
	 */
	public static final String CHECK_UPDATE = "800203";
	/**
	 * 学校列表
	 */
	public static final String SUBSCHOOL = "800025";
	
	
	/**
	 * 学校列表
	 */
	public static final String CITYLIST = "800119";
	/**
	 * 上传图片
	 */
	public static final String UPLOAD_IMAGE = "800017";
	/**
	 * 消息列表
	 */
	public static final String GET_SYSMSG_LIST = "800201";
	/**
	 * 消息详情
	 */
	public static final String SYSMSG_DETAIL = "800202";
	/**
	 * 检测视频是否可以上传
	 */
	public static final String ISCANSHANGCHUAN = "800214";
	/**
	 * No other constant here uses 800601, and STARTLIVE uses the neighbouring 800600.
	 */
	public static final String ISHAVELIVECOVER = "800601";
	/**
	 * 进入直播时更新用户主播id
	 */
	public static final String UPYZBUSERID = "800608";
	/**
	 * 获取支付流水列表
	 */
	public static final String TOTAL_MONEY_LIST = "800810";
	
	/******************
	 * 个人 Start
	 ******************************/
	/**
	 * 个人详细信息
	 */
    public static final String GET_USERINFO = "800104";
	/**
	 * 800014 appears only here.
	 */
	public static final String YUEZHIFU = "800014";

	/**
	 * 提现
	 */
	public static final String TIXIAN = "800010";

	/**
	 * 头像更改
	 */
	public static final String UPDATE_ICON = "800009";
	
    /**
     * 个人详细信息
     */
    public static final String GETUSERDETAIL = "800619";
	/**
	 * 修改个人资料
	 */
	public static final String UPDATEUSERINFO = "800620";
	
	/**
	 * 绑定微信支付宝
	 */
	public static final String WECHATBINDPAY = "800621";
	/**
	 * 教师礼物列表
	 */
	public static final String TEACHERGIFTLIST = "800622";
	
	/**
	 * 设置
	 */
	public static final String CHECK_PWD = "800618";
	
	/**
	 * 完善资料
	 */
	public static final String WANSHANZILIAO = "800008";
	
	/**
	 * 查询学校
	 */
	public static final String SEARCHSCHOOL = "800125";


	/**
	 * 获取列表信息
	 */
    public static final String APPLYST = "800405";
    
    /**
	 * 菜品列表信息
	 */
    public static final String CAIPINLIST = "800405";
    /**
     * 查询美食圈
     */
    public static final String SEARCHSHANGJIA = "800406";
    /**
     * 评论商家
     */
    public static final String PINGLUNSHANGJIA = "800120";

	/**********
	 * 访客记录 Start ********************************/
	/**
	 * 查询用户列表
	 */
	public static final String SEARCHUSER = "800121";
    /**
     * 拨打电话成功
     */
    public static final String HUOQUJIANGE = "800413";
    /**
     * 是否有记录信息
     */
    public static final String ISHAVEJILUPIAN = "800123";

    /**
     * 查询学校城市区域列表
     */
    public static final String AREACITYSCHOOL = "800119";

           
	/***************
	 * 关注 Start ***********************************/
	/**
	 * 用户列表
	 */
	public static final String USERlISTS = "800026";
	/**
	 * 粉丝列表
	 */
	public static final String FANS_LIST = "800105";

	/**
	 * 关注用户
	 */
	public static final String ADD_OR_CANCLE_FOCUS = "800007";

	/**
	 * 关注用户
	 */
	public static final String FANSLIST = "800028";

	/**************
	 * 收藏 Start ********************************/
	/**
	 * 视频、商品收藏或取消
	 */
	public static final String SHOUCANG = "800114";
	/**
	 * 收藏列表
	 */
	public static final String SHOUCANGLIST = "800115";
	/**
	 * 取消收藏
	 */
	public static final String DELETEFRIENDS = "800113";

	/**********
	 * 佣金 Start ********************************/
	/**
	 * 获取佣金
	 */
	public static final String GETYONGJIN = "800835";

	/********
	 * 粉丝 Start *********************************/
	/**
	 * 粉丝列表
	 */
	public static final String NEWFRIENDLIST = "800112";

	/********
	 * 好友 Start *********************************/
	/**
	 * 查询标题
	 */
	public static final String SEACHANCHOR = "800117";
	/**
	 * 星星榜
	 */
	public static final String XINGXINGBANG = "800116";


	/****************
	 * 美食列表接口 Start *****************************/
	/**
	 * 美食列表接口
	 */
	public static final String FOODLIST = "800111";

	/**********
	 * 商家详情 Start ********************************/
	/**
	 *  商家详情
	 */
	public static final String SHANGJIADETAIL = "800118";

	/**************
	 * 评论 Start **************************/
	/**
	 * 评论列表 .
	 */
	public static final String COMMENT_LIST = "800107";
	/**
	 * 点赞或踩
	 */
	public static final String ZAN_OR_CAI = "800108";
	/**
	 * 发表评论
	 */
	public static final String PUBLISH_COMMENT = "800106";

	/****************
	 * 推荐列表 Start **********************************/
	/**
	 * 获取推荐列表
	 */
	public static final String BIAOTI_TUIJIAN = "800126";

	/*********************
	 * 获取视频列表详情 Start ***********************************/
	/**
	 * 获取视频列表详情
	 */
	public static final String VIDEO_LIST = "800100";

	/**
	 * 获取更多视频列表详情
	 */
	public static final String MORE_VIDEO_LIST = "800101";
	/**
	 * 找片
	 */
	public static final String SEARCH_VIDEO = "800109";

	/**
	 * 获取视频详情
	 */
	public static final String VIDEO_DETAIL = "800103";

	/**
	 * 获取其他人视频列表
	 */
	public static final String GETOTHER_VIDEO_LIST = "800102";
	/**
	 * 上传和更新视频时调用
	 */
	public static final String SHANGJIAVIDEOLIST = "800@@@@@@@@113";


	/*************
	 * 获取轮播图 Start **********************************/
	/**
	 * 获取广告图片
	 */
	public static final String ADVERTISEMENT = "800200";
	/**
	 * 获取主播公告
	 */
	public static final String ZHUBOGONGGAOLIST = "800205";
	/**
	 * 根据学院ID查询学院下各专业信息
	 */
	public static final String PARENTLIST = "800018";

	/*********************
	 * 粉丝获得花朵详情 Start ***********************************/
	
	/**
	 * 粉丝送礼记录
	 */
	public static final String SENDFLOWER = "800019";

	/**
	 *花朵购买
	 */
	public static final String TRANSFLOWER = "800024";

	/**
	 * 购买金币
	 */
	public static final String BUY_GOLD_COIN = "800021";

	/**
	 * 功德月饼充值功能
	 */
	public static final String MYYUEBIANHUA = "800020";

	
	/**
	 * 主播获取花朵流水 和 主播收入余额数据
	 */
    public static final String FLOWERS_BALANCE = "800612";
    /**
	 * 主播获取金币流水 和 主播 金币余额
	 */
    public static final String GOLD_COIN_BALANCE = "800613";













    /**************
     * 美食圈子 Start ********************************/
    /**
     * 查询网帖
     */
    public static final String PENGYOUQUANLIST = "800304";
    /**
     * 帖子详情
     */
    public static final String CONTENTDETAIL = "800404";
    /**
     * 美食圈子 直播参加 Start ********************************/
    /**
     * 美食秘籍列表
     */
    public static final String MISHILIST_OR_DETAIL = "800404";
    
	/**
	 * 美食秘籍详情
	 */
	public static final String CHAKANXIANGCE = "800206";
	/**
	 * 删除关注的人员
	 */
	public static final String DELETE_TIMU = "800310";


	/**
	 * 学院列表
	 */
	public static final String CLUBLIST = "800400";
	/**
	 * 查询问答列表
	 */
	public static final String DATI_LIST = "800300";
	/**
	 * 问答详情
	 */
	public static final String DATI_DETAIL = "800301";
	/**
	 * 查询动态列表
	 */
	public static final String HISPENGYOUQUANLIST = "800305";

	/**
	 * 查询主播们
	 */
	public static final String STTIREN = "800410";

	/*************动态**************/


	public static final String ZANDIARY = "800307";

    /**************乐视视频Start ********************************/
    /**
     *乐视视频
     */
    public static final String LIVELIST = "800602";
    /**
     *乐视详情
     */
    public static final String LIVEDETAIL = "800603";
    /**
     *乐视点赞
     */
    public static final String LIVEDYNAMIC = "800604";
    /**
     *乐视评论
     */
    public static final String LIVECOMMENT = "800605";
    /**
     *乐视结束
     */
    public static final String LIVEOVER = "800606";



    /**
     * 800308 sits between ZANDIARY at 800307 and MY_QUESTION at 800309, and no other name repeats
     * it.
     */
    public static final String DELETEDIARY = "800308";
    /**
     * 举报帖子
     */
    public static final String REPORTDEAIL = "800313";
    /**初始化user
     *
     */
	 public static final String USE_MINGE = "800801";

    /**
     * 获取好友钱包，坚守状态今日收入等
     */
    public static final String TOTAL_MONEY_DETAIL = "800811";

    //获取商品信息
    public static final String SHOUZHI_DETAIL = "800812";
    /**
     * 帖子发布
     */

	public static final String CREATECONTENT = "80040611111111111111111";
	/**
	 * 创建网贴
	 */

	public static final String CREATEDIARY = "800306";
    //获取学校公告
    public static final String XUEYUAN_GONGGAO = "800819";
    //完成学院模块模块13项
    public static final String COMPLETEACTIVITYINFO = "800@@@@@@@501";
    /**
     * Compare this value by exact string only, because it is not numeric.
     */
    public static final String UNROBACTIVITYLIST = "800@@@@500";
    /**
     * 800806 is used by no other constant. Note that MYORDERLIST uses 800613 instead.
     */
    public static final String MY_ORDER_NEW = "800806";
    /**
     * 互评
     */
    public static final String ZAOPIANDETAIL = "800216";
    /**
     * 800807 sits next to MY_ORDER_NEW at 800806 but is a separate code.
     */
    public static final String YAOQING_FRIEND = "800807";
    //金币 学分支付 创建订单
    public static final String XUEFEN_PAY = "800821";

	/**
	 * 添加好友
	 */

	public static final String ADDFRIEND = "800122";
	
	/**获取地址列表
	 */
	public static final String ADDRESSLIST = "800500";
	
	/**新建地址
	 */
	public static final String NEWADDRESS = "800502";
	
	/**更新地址 
	 */
	public static final String UPDATEADDRESS = "800501";
	
	/**删除地址
	 */
	public static final String DELETEADDRESS = "800503";
	
	/**新建好友
	 */
	public static final String DISHADD = "800502";
	
	/**编辑好友 
	 */
	public static final String DISHEDIT = "800503";
	
	/**删除地址
	 */
	public static final String DISHDELETE = "800504";
	
	/**
	 * 商品列表
	 */
	public static final String MALLLIST = "800504";
	/**
	 * 提交订单 
	 */
	public static final String SUBMITORDER = "800506";
	/**
	 * 订单列表
	 */
	public static final String GOODSORDERLIST = "800505";

	/**
	 * AddSellerShareNumTask sends this code. MYSHETUANLIST has the same value, 800408.
	 */
	public static final String ADDSELLERSHARENUM = "800408";
	/**
	 * AnchorListTask sends this code.
	 */
	public static final String ANCHOR_LIST = "800110";
	/**
	 * ApplySTListTask sends this code. SHANGJIAPINGJIALIST holds the same value, 800407.
	 */
	public static final String APPLYSTLIST = "800407";
	/**
	 * AreaCitySchoolTask sends this code, 800124, rather than AREACITYSCHOOL at 800119.
	 */
	public static final String AREACITY = "800124";
	/**
	 * 800301 also belongs to DATI_DETAIL.
	 */
	public static final String BANGDANLIST = "800301";
	/**
	 * FATIEZI shares 800411.
	 */
	public static final String BAOHANSHANGJIALIST = "800411";
	/**
	 * CREATE_QUESTION shares 800303.
	 */
	public static final String BISAIBAOMING = "800303";
	public static final String BUYGUANKANQUAN = "800802";
	/**
	 * CLUBDETAIL has the same value, 800401.
	 */
	public static final String CHUANGJIANYUEFAN = "800401";
	/**
	 * SEARCHSHANGJIA also uses 800406.
	 */
	public static final String CHULIAPPLY = "800406";
	/**
	 * YUEFANDETAIL has the same value, 800403.
	 */
	public static final String CLUBCONTENTLIST = "800403";
	public static final String CLUBDETAIL = "800401";
	/**
	 * YUEFANHUODONGLIST shares 800402.
	 */
	public static final String CLUBMEMBERLIST = "800402";
	public static final String CREATE_QUESTION = "800303";
	public static final String CREATE_YUANWANG = "800701";
	public static final String FANGQIHUODONG = "800212";
	public static final String FATIEZI = "800411";
	public static final String HUIGOU = "800837";
	public static final String HUIGOUERQI = "800838";
	/**
	 * PENGYOUQUANLIST also uses 800304.
	 */
	public static final String ISDEEDSCHOOL = "800304";
	public static final String JIANZHENGREN_LIST = "800704";
	/**
	 * ISHAVEJILUPIAN also uses 800123.
	 */
	public static final String MANAGEFRIEND = "800123";
	public static final String MYHUODONG = "800211";
	/**
	 * GOLD_COIN_BALANCE also uses 800613.
	 */
	public static final String MYORDERLIST = "800613";
	public static final String MYSHETUANLIST = "800408";
	public static final String MY_QUESTION = "800309";
	/**
	 * 800122 is also ADDFRIEND, which AddFriendTask sends.
	 */
	public static final String PINGLUNZHAOPIAN = "800122";
	/**
	 * TOUPIAO shares 800302.
	 */
	public static final String POSTMYANSWER = "800302";
	public static final String QUXIAOHUODONG = "800213";
	public static final String SCHOOLLIST = "800616";
	public static final String SEARCHLIVELIST = "800617";
	/**
	 * CLUBLIST also uses 800400.
	 */
	public static final String SEARCHYUEFAN = "800400";
	public static final String SHANCHUXIANGPIAN = "800208";
	public static final String SHANGCHUANXIANGPIAN = "800207";
	public static final String SHANGJIAPINGJIALIST = "800407";
	/**
	 * STTIREN also uses 800410.
	 */
	public static final String SHANGQUANLIST = "800410";
	public static final String STARTLIVE = "800600";
	public static final String STARTLIVENEW = "800901";
	public static final String STOPLIVENEW = "800902";
	public static final String TISHI_XINXI = "800809";
	public static final String TOUPIAO = "800302";
	/**
	 * ZANSHANGJIA shares 800409.
	 */
	public static final String TUICHUSHETUAN = "800409";
	/**
	 * WANSHANZILIAO also uses 800008.
	 */
	public static final String UPDATE_NICKNAME_OR_SIGN = "800008";
	public static final String XIAOBAO_SHOUCANG = "800312";
	/**
	 * DATI_LIST also uses 800300.
	 */
	public static final String XIAOYUANBANG = "800300";
	public static final String YICANJIALIST = "800412";
	public static final String YUANWANG_DETAIL = "800702";
	public static final String YUANWANG_LIST = "800703";
	public static final String YUEFANDETAIL = "800403";
	public static final String YUEFANHUODONGLIST = "800402";
	public static final String ZANSHANGJIA = "800409";
	public static final String ZANZHAOPIAN = "800215";
	public static final String ZHIBO_ACTION = "800610";
	public static final String ZHIBO_DELETE = "800609";
	public static final String ZHIBO_SONGLIWU = "800611";
}
