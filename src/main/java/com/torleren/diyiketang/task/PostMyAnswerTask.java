/*
 * Submits an answer to a question. prepareRequest sends the question id, the answer text and the
 * reward count in phase 0 under POSTMYANSWER. processResponseData reports SUCCESS with no payload.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class PostMyAnswerTask extends CouponHttpBaseTask{

	private String wentiId;
	private String myAnswer;
	
	@Override
	protected void processResponseData(CouponHttpResponse response) {
		notifyTaskCompleted(TaskResultCode.SUCCESS, null);
	}
	
	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest httpRequest = new CouponHttpRequest();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("questionId", wentiId);
			jsonObject.put("userAnswer", myAnswer);
			// myscore is declared below this method but is set in the constructor, so it holds the
			// score before any request is built.
			jsonObject.put("rewardCount", myscore);
			// The API number and data are both set before addRequest; the order between them
			// differs from the other tasks.
			httpRequest.setApiNo(ApiNo.POSTMYANSWER);
			httpRequest.setData(jsonObject.toString());
			addRequest(httpRequest);
		}
	}
	private int myscore;
	public PostMyAnswerTask(String id,String answer,int score) {
		wentiId = id;
		myAnswer = answer;
		myscore = score;
	}
}
