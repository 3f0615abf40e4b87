/*
 * Uploads an image file. prepareRequest puts the stored path under the "image" form parameter of
 * an UPLOAD_IMAGE request. processResponseData passes the response body through unchanged with a
 * success code.
 */
package com.torleren.diyiketang.task;

import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

import java.util.HashMap;
import java.util.Map;

public class UploadImage extends CouponHttpBaseTask {

	private static final String IMAGE = "image";

	private String mPath;

	public UploadImage(String path)
	{
		mPath = path;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		// The body is handed over as a JSONObject without parsing, so listeners extract whatever
		// fields they need themselves.
		notifyTaskCompleted(TaskResultCode.SUCCESS, response.getBody());
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		CouponHttpRequest request = new CouponHttpRequest();
		request.setApiNo(ApiNo.UPLOAD_IMAGE);
		Map<String, String> map = new HashMap<String, String>();
		map.put(IMAGE, mPath);
		request.setFormParam(map);
		addRequest(request);
	}

}
