package com.torleren.diyiketang.http.engine;

import com.torleren.diyiketang.http.BaseRequest;
import com.torleren.diyiketang.http.BaseResponse;

/**
 * Called with a request's response; BaseTask uses it to clear its current request.
 */
public interface RequestEventListener {

	/**
	 * 实现请求相应的回调接口
	 * @param request 相应的请求
	 * @param response 相应的应答
	 */
	public void handleResponse(BaseRequest request, BaseResponse response);
}
