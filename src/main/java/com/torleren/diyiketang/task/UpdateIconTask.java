/*
 * Uploads a new profile image. prepareRequest attaches the stored file path as the "image" form
 * parameter of an UPDATE_ICON request. processResponseData hands the raw response body to
 * listeners with a success code.
 */
package com.torleren.diyiketang.task;

import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

import java.util.HashMap;
import java.util.Map;

public class UpdateIconTask extends CouponHttpBaseTask {

	private static final String IMAGE = "image";

	private String mPath;

	public UpdateIconTask(String path) {
		super(TaskType.UPDATE_ICON_TASK);
		mPath = path;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		CouponHttpRequest request = new CouponHttpRequest(RequestType.UPDATE_ICON_REQUEST);
		request.setApiNo(ApiNo.UPDATE_ICON);
		// The path goes out as a form parameter rather than as a JSON data string, so the key must
		// be the IMAGE constant.
		Map<String, String> map = new HashMap<>();
		map.put(IMAGE, mPath);
		request.setFormParam(map);
		addRequest(request);
	}

}
