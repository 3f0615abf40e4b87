/*
 * Requests one page of the club list and returns ClubInfo objects together with the next page
 * number. Only size and pageNo are sent. The response's "data" object supplies currentPage,
 * pageCount and the list.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取俱乐部列表
 *
 */
public class ClubListTask extends CouponHttpBaseTask
{
	private static final String MOREVIDEOLIST = "clubList";
	private int mSize;
	private int mPageNo;


	public ClubListTask(int size, int pageNo)
	{

		mSize = size;
		mPageNo = pageNo;

	}

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject json = (JSONObject) response.getBody();
		// 0 表示没有下一页
		int nextPage = 0;
		List<ClubInfo> list = new ArrayList<ClubInfo>();
		if (json != null)
		{
			json = json.getJSONObject("data");
			if (json != null)
			{
				int currentPage = json.getIntValue("currentPage");
				int pageCount = json.getIntValue("pageCount");
				// Example: currentPage 1 of pageCount 3 gives 2. currentPage 3 of 3 gives 0, which
				// signals that there is no further page.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(json.getString("list"), ClubInfo.class);
			}
		}

		// If the body or "data" is missing, 0 and an empty list are reported.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest(){
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CLUBLIST);
			addRequest(request);
		}
	}
}
