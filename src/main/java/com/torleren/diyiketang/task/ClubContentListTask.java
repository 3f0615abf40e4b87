/*
 * Requests one page of a club's content and returns it as ContentInfo objects with the next page
 * number. prepareRequest sends size, pageNo and clubId in phase 0. processResponseData reads the
 * paging fields and "list" from the body's "data" object.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ContentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取俱乐部内容列表
 *
 */
public class ClubContentListTask extends CouponHttpBaseTask
{
	private static final String MOREVIDEOLIST = "dairyList";
	private int mSize;
	private int mPageNo;
	private String muserId;

	/**
	 * The third argument is the club id and is sent under the "clubId" key.
	 */
	public ClubContentListTask( int size, int pageNo, String clubId)
	{

		mSize = size;
		mPageNo = pageNo;
		muserId = clubId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject json = (JSONObject) response.getBody();
		// 0 表示没有下一页
		int nextPage = 0;
		List<ContentInfo> list = new ArrayList<ContentInfo>();
		if (json != null)
		{
			json = json.getJSONObject("data");
			if (json != null)
			{
				int currentPage = json.getIntValue("currentPage");
				int pageCount = json.getIntValue("pageCount");
				// Example: currentPage 2 of pageCount 5 gives 3, and 5 of 5 gives 0. Missing
				// fields read as 0 through getIntValue, which also yields 0.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(json.getString("list"), ContentInfo.class);
			}
		}

		// When the body or its "data" object is absent, the caller gets 0 and an empty list.
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest();
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("clubId",muserId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.CLUBCONTENTLIST);
			addRequest(request);
		}
	}
}
