/*
 * Loads one report entry by id. prepareRequest sends the id under the key diaryId in phase 0.
 * processResponseData parses the reply's "data" string into SchoolReportDeailInfo. The payload
 * passed on with SUCCESS is never null: an empty SchoolReportDeailInfo is passed when the body or
 * its data is missing.
 */
package com.torleren.diyiketang.task;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.SchoolReportDeailInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

public class ReportDeailInfoTask extends CouponHttpBaseTask {

	private static final String COMMENTLISTJSON="data";
	private String diaryId;

	public ReportDeailInfoTask(String id) {
		super(TaskType.REPORTDEAIL_TASK);

		this.diaryId = id;
	}

	@Override
	protected void processResponseData(CouponHttpResponse response) {
		JSONObject dataJson = response.getBody();
		// Starts as an instance, so the getDairyContent call below and the receiver never see null
		// when the body is absent.
		SchoolReportDeailInfo info=new SchoolReportDeailInfo();

		if (dataJson != null) {
			// Logs the raw data string at error level under the tag "3s".
			Log.e("3s", String.valueOf(dataJson.getString("data")));
			info = JSON.parseObject(
					dataJson.getString(COMMENTLISTJSON),
					SchoolReportDeailInfo.class);
			// Restores an empty object when parsing the data string yields null.
			if (info == null) {
				info = new SchoolReportDeailInfo();
			}
		}
		// Runs after the null check, so info is always an instance here.
		Log.e("3s",String.valueOf(info.getDairyContent()));
		notifyTaskCompleted(TaskResultCode.SUCCESS, info);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();
		if (mPhase == 0) {
			CouponHttpRequest request = new CouponHttpRequest(RequestType.REPORTDEAIL_REQUEST);
			JSONObject json = new JSONObject();
			json.put("diaryId", diaryId);
			request.setData(json.toString());
			request.setApiNo(ApiNo.REPORTDEAIL);
			addRequest(request);
		}
	}
}
