/*
 * Requests one page of comments on a target and returns CommentInfo objects with the next page
 * number. Unlike the club lists, the paging fields and the list sit under a "commentList" object
 * rather than "data".
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取评论列表【N】条数据
 *
 */
public class CommentListTask extends CouponHttpBaseTask
{
	private static final String COMMENTLISTJSON = "commentList";

	private int mSize;
	private int mPageNo;
	private String mImageId;
	private String mVideoId;

	/**
	 * The third argument is the comment target and is sent as "targetId".
	 */
	public CommentListTask(int size, int pageNo, String videoId)
	{
		super(TaskType.COMMENT_LIST_TASK);

		mSize = size;
		mPageNo = pageNo;
		mVideoId = videoId;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response)
	{
		JSONObject json = (JSONObject) response.getBody();
		// 0 表示没有下一页
		int nextPage = 0;
		List<CommentInfo> list = new ArrayList<CommentInfo>();
		if (json != null)
		{
			// COMMENTLISTJSON is used as the key here, so changing the constant changes which
			// response object is read.
			json = json.getJSONObject(COMMENTLISTJSON);
			if (json != null)
			{
				int currentPage = json.getIntValue("currentPage");
				int pageCount = json.getIntValue("pageCount");
				// Example: currentPage 1 and pageCount 1 give 0, so a single-page result reports
				// no next page.
				nextPage = currentPage >= pageCount ? 0 : currentPage + 1;

				list = JSON.parseArray(json.getString("list"), CommentInfo.class);
			}
		}

		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest()
	{
		super.prepareRequest();

		if (mPhase == 0)
		{
			CouponHttpRequest request = new CouponHttpRequest(RequestType.COMMENT_LIST_REQUEST);
			JSONObject json = new JSONObject();
			json.put("size", mSize);
			json.put("pageNo", mPageNo);
			json.put("targetId", mVideoId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.COMMENT_LIST);
			addRequest(request);
		}
	}
}
