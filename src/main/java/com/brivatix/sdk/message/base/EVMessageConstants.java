/*
 * Integer codes for the messaging module: a reconnect limit, the set and delete operation values,
 * and error codes. The error codes split into negative client-side network and SDK codes and
 * positive codes grouped by hundreds.
 */
package com.brivatix.sdk.message.base;

public class EVMessageConstants {

  /**
   * Upper limit on reconnection attempts, for any code that reads it.
   */
  public static final int MAX_RECONNECT_COUNT = 10;

  public static final int EV_MESSAGE_OPERATION_SET = 0;
  public static final int EV_MESSAGE_OPERATION_DEL = 1;

  /**
   * ----------ERROR----------
   */
  public static final int EV_MESSAGE_ERROR_NETWORK_TIMEOUT = -1001;  //服务器超时
  public static final int EV_MESSAGE_ERROR_NETWORK_INVALID_URL = -1002;  //非法URL
  public static final int EV_MESSAGE_ERROR_NETWORK_NOT_CONNECT = -1003;  //未连接上
  public static final int EV_MESSAGE_ERROR_NETWORK_UNKNOWN = -1101;  //未知网络错误

  /**
   * Same value as LiveConstants.EV_LIVE_ERROR_SDK_INIT, and -1001 to -1003 above also reuse live
   * error values, so a code alone does not tell which module raised it.
   */
  public static final int EV_MESSAGE_ERROR_SDK_INIT = -2001;  //SDK 初始化错误

  public static final int EV_MESSAGE_ERROR_NOT_JSON = 601;
  public static final int EV_MESSAGE_ERROR_CODE_EMPTY = 602;
  public static final int EV_MESSAGE_ERROR_CODE_ERROR = 603;
  public static final int EV_MESSAGE_ERROR_BODY_LEN16 = 605;
  public static final int EV_MESSAGE_ERROR_USER_EXIST = 606;
  public static final int EV_MESSAGE_ERROR_USER_NOT_EXIST = 607;
  public static final int EV_MESSAGE_ERROR_PERMISSION_DENIED = 608;

  /**
   * 数据库服务错误
   */
  public static final int EV_MESSAGE_ERROR_DBSERVER = 501;


  public static final int EV_MESSAGE_ERROR_SENDTOPIC = 632;

  public static final int EV_MESSAGE_ERROR_SHUTUPED = 633;


  /**
   * These codes are not declared in numeric order: 620 comes after 626 and 703 before 702, so look
   * a code up by its value rather than by its position.
   */
  public static final int EV_MESSAGE_ERROR_REG_TOPIC = 621;
  public static final int EV_MESSAGE_ERROR_DEL_TOPIC = 622;
  public static final int EV_MESSAGE_ERROR_JOIN_TOPIC = 623;
  public static final int EV_MESSAGE_ERROR_TOPIC_NOT_EXIST = 624;
  public static final int EV_MESSAGE_ERROR_TOPIC_JOINED = 625;//已经加入
  public static final int EV_MESSAGE_ERROR_TOPIC_NOT_JOIN = 626;//还未加入话题
  public static final int EV_MESSAGE_ERROR_TOPIC_NAME = 620;//topic不合法
  public static final int EV_MESSAGE_ERROR_JSON_FORM = 630;//json解析失败
  public static final int EV_MESSAGE_ERROR_TRIEFILTER = 631;//TRIE脏词过滤失败

  public static final int EV_MESSAGE_ERROR_CMD = 700;  //Socket指令错误
  public static final int EV_MESSAGE_ERROR_PARAM = 701;  //参数错误
  public static final int EV_MESSAGE_ERROR_APPID = 703;  //appID错误
  public static final int EV_MESSAGE_ERROR_UID = 702;  //UID错误

  public static final int EV_MESSAGE_ERROR_UNKNOW = 1000; //未知错误
}
