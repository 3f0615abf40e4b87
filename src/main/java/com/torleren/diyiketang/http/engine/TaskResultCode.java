/*
 * Integer codes passed to TaskEventListener. 0 to 5 are fixed outcomes, and 100 is the fallback
 * for server codes that are non-numeric or collide with these.
 */
package com.torleren.diyiketang.http.engine;

public class TaskResultCode {

	/** 任务执行成功 */
	public static final int SUCCESS = 0;
	/** 未知错误 */
	public static final int UNKNOWN_EXCEPTION = 1;
	/** 任务执行失败 */
	public static final int GENERAL_ERROR = 2;
	
	/** 网络连接错误 */
	public static final int NETWORK_CONNECT_ERROR =3;
	
	/** 服务器不可用 */
	public static final int SERVER_CONNECT_ERROR = 4;
	
	/** 未登陆 */
	public static final int NEED_LOGIN = 5;
	
	public static final int CUSTOME_RESULT_CODE = 100;
}
