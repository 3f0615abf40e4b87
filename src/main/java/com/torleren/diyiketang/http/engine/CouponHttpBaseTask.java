package com.torleren.diyiketang.http.engine;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.BaseRequest;
import com.torleren.diyiketang.http.BaseResponse;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.HttpResponseCode;

/**
 * Maps CouponHttpResponse results to task events. Responses of any other type are ignored and the
 * task keeps running.
 */
public abstract class CouponHttpBaseTask extends BaseTask{

	
	/**
	 * 
	 * @param type 任务类型
	 */
	protected CouponHttpBaseTask(int type) {
		super(type);
	}
	
	/**
	 * 默认构造函数，任务类型为1
	 */
	protected CouponHttpBaseTask() {
		this(1);
	}
	
	/**
	 * Result HTTP_RESPONSE_FAIL_TIMEOUT or HTTP_RESPONSE_FAIL_CONNECT gives NETWORK_CONNECT_ERROR,
	 * HTTP_RESPONSE_FAIL_STATUS_CODE gives SERVER_CONNECT_ERROR. Result HTTP_RESPONSE_SUCCEED with
	 * "AAAAAAA" goes to processResponseData, and "8000071" gives NEED_LOGIN. Any other result
	 * gives GENERAL_ERROR.
	 */
	@Override
	public void handleResponse(BaseRequest request, BaseResponse response) {
		super.handleResponse(request, response);		
		if (response instanceof CouponHttpResponse) {
			CouponHttpResponse cResponse = (CouponHttpResponse) response;	
			if (cResponse.getResult() == HttpResponseCode.HTTP_RESPONSE_FAIL_TIMEOUT) {
				notifyTaskError(TaskResultCode.NETWORK_CONNECT_ERROR,null);	
			} else if (cResponse.getResult() == HttpResponseCode.HTTP_RESPONSE_FAIL_CONNECT) {
				notifyTaskError(TaskResultCode.NETWORK_CONNECT_ERROR,null);
			} else if (cResponse.getResult() == HttpResponseCode.HTTP_RESPONSE_FAIL_STATUS_CODE) {
				notifyTaskError(TaskResultCode.SERVER_CONNECT_ERROR,null);
			} else if (cResponse.getResult() == HttpResponseCode.HTTP_RESPONSE_SUCCEED) {				
				if (cResponse.getCouponResultCode().equals("AAAAAAA")) {						
					processResponseData(cResponse);					
				} else if (cResponse.getCouponResultCode().equals("8000071")) {
					notifyTaskError(TaskResultCode.NEED_LOGIN,
							cResponse.getCouponErrorInfo());
				} else 	{
					// A numeric server code is passed on as the error code itself, unless it equals
					// a local task result code. Those and non-numeric codes fall back to 100.
					int responseCode = TaskResultCode.CUSTOME_RESULT_CODE;
					try{
						int serverCode = Integer.parseInt(cResponse.getCouponResultCode());
						if (serverCode != TaskResultCode.NETWORK_CONNECT_ERROR
								&& serverCode != TaskResultCode.SERVER_CONNECT_ERROR
								&& serverCode != TaskResultCode.NEED_LOGIN
								&& serverCode != TaskResultCode.GENERAL_ERROR) {
							responseCode = serverCode;
						}
					}catch(Exception e ) {
					}
					
					notifyTaskError(responseCode,
							cResponse.getCouponErrorInfo());
				}

			} else {
				notifyTaskError(TaskResultCode.GENERAL_ERROR,null);
			}
		}
	}
	
	/**
	 * 返回基础请求，子类可在此对象上添加每个请求的数据字段
	 * @return 符合服务器约定的数据格式，从封装层传到服务器最外层的JSON对象。
	 */
	protected JSONObject getBaseReq() {
		// Always a new, empty object, so subclasses may add fields freely.
		return new JSONObject();
	}
	
	/**
	 * 处理请求返回的结果，并给事件侦听者分发事件
	 * @param response
	 */
	protected abstract void processResponseData(CouponHttpResponse response);			
}
