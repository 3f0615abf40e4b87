/*
 * Sends a gift ID, a target ID and a combo count to the ZHIBO_SONGLIWU API and returns the reply
 * parsed as GifInfo. The constructor stores the three values, prepareRequest sends them in phase
 * 0, and processResponseData parses the whole body.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.GifInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 
 * ClassName: SongLiwuTask 送礼物. <br/>  
 *  
 */
public class SongLiwuTask extends CouponHttpBaseTask{

	private String giftId;
	private String vid;
	private int lianjiCount;
	@Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject jsonObject = httpResponse.getBody();

		GifInfo infoClass = JSON.parseObject(jsonObject.toString(), GifInfo.class);
		notifyTaskCompleted(TaskResultCode.SUCCESS,infoClass);
	}

	/**
	 * The first argument is sent as "id", the second as "giftId" and the count as "comboCount";
	 * argument order differs from field order, so callers must pass vid first.
	 */
	public SongLiwuTask(String vid, String giftId, int comboCount) {
		this.vid = vid;
		this.giftId = giftId;
		lianjiCount = comboCount;
    }
	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();
			req.setApiNo(ApiNo.ZHIBO_SONGLIWU);

			JSONObject jsonObject  = new JSONObject();
			jsonObject.put("id",vid);
			jsonObject.put("giftId",giftId);
			jsonObject.put("comboCount",lianjiCount);

			req.setData(jsonObject.toString());

			addRequest(req);
		}
	}
}
