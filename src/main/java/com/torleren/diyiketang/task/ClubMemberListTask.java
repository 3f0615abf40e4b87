/*
 * Requests one page of a club's members and returns them as EatShowUserInfo objects along with the
 * next page number. prepareRequest sends size, pageNo and clubId in phase 0. processResponseData
 * reads the same "data" paging layout as the other club list tasks.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取俱乐部成员列表
 *
 */
public class ClubMemberListTask extends CouponHttpBaseTask
{
	private int mSize;
	private int mPageNo;
	/**
	 * Holds the club id passed to the constructor, which is sent as "clubId".
	 */
	private String muserId;

	public ClubMemberListTask( int size, int pageNo, String clubId)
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
		List<EatShowUserInfo> list = new ArrayList<EatShowUserInfo>();
		if (json != null)
		{
			json = json.getJSONObject("data");
			if (json != null)
			{
				int currentPage = json.getIntValue("currentPage");
				int pageCount = json.getIntValue("pageCount");
				// Example: currentPage 4 of pageCount 6 gives 5. Once currentPage reaches or
				// passes pageCount, the result is 0.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(json.getString("list"), EatShowUserInfo.class);
			}
		}

		// The page number travels in the result-code slot, so 0 here means either "last page" or
		// "nothing parsed".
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
			request.setApiNo(ApiNo.CLUBMEMBERLIST);
			addRequest(request);
		}
	}
}
