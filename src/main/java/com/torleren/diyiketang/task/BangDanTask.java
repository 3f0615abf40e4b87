/*
 * Fetches one page of the vote list for a given game. prepareRequest packs the page size, page
 * number and game id into a JSON body during phase 0. processResponseData passes the nested
 * voteList object, or null, to the completion callback without parsing it further.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

public class BangDanTask extends CouponHttpBaseTask {
	/**
	 * Key of the nested object that processResponseData pulls out of the response body and passes
	 * on unchanged.
	 */
	private static final String BANGDANLIST = "voteList";

	
	private int mSize; //每页条数
	private int mPageNo; //页数
    private String mGameId;//比赛id


	public BangDanTask(int size,int pageNo,String gameid) {
		super(TaskType.BANGDAN_TASK);
		mSize = size;
		mPageNo = pageNo;
		mGameId = gameid;
	}


	protected void processResponseData(CouponHttpResponse response) {


		JSONObject respJson = response.getBody();
		JSONObject jsonString = null;

		if (respJson != null) {
			jsonString = respJson.getJSONObject(BANGDANLIST);
		}
		// The object goes out as it is, so callers handle paging themselves; a missing body or key
		// yields null with the same code 0.
		notifyTaskCompleted(0, jsonString);

	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.BANGDAN_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size",mSize);
			json.put("pageNo",mPageNo);
			json.put("gameId",mGameId);
			request.setData(json.toString());//传参
			request.setApiNo(ApiNo.BANGDANLIST);
			addRequest(request);
		}
	}

}
