/*
 * Requests one page of detail rows for a user and returns them as ListBean objects with the next
 * page number. The constructor stores user ID, page size and page number; prepareRequest sends
 * them under SHOUZHI_DETAIL in phase 0; processResponseData reads the "shouZhiDetailList" object
 * of the reply.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.ShouyiMingxiInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益明细
 * 
 *
 */
public class ShouyiMingxiTask extends CouponHttpBaseTask{

    private String userid;
    private int size;
    private int pageNo;

    public ShouyiMingxiTask(String userid, int size, int pageNo) {
        this.userid = userid;
        this.size = size;
        this.pageNo = pageNo;
    }

    @Override
	protected void processResponseData(CouponHttpResponse httpResponse) {
		JSONObject body = httpResponse.getBody();
		List<ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean> list = new ArrayList<>();
		int nextPage = 0;
		if (body != null) {

				JSONObject jsonString = body.getJSONObject("shouZhiDetailList");
				if (jsonString != null) {
					int currentPage = jsonString.getIntValue("currentPage");
					int pageCount = jsonString.getIntValue("pageCount");
					// Example: currentPage 2 with pageCount 2 gives 0; currentPage 1 with
					// pageCount 2 gives 2.
					if (currentPage >= pageCount) {
						nextPage = 0;
					} else {
						nextPage = currentPage + 1;
					}
					// A parse failure is printed and swallowed, so the task still completes, with
					// the empty list made above and the nextPage already computed.
					try {
                        list = JSON.parseArray(jsonString.getString("list"), ShouyiMingxiInfo.ShouZhiDetailListBean.ListBean.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
				}
		}
		notifyTaskCompleted(nextPage, list);
	}

	@Override
	protected void prepareRequest() {
		super.prepareRequest();

		if (mPhase == 0) {
			CouponHttpRequest req = new CouponHttpRequest();

			JSONObject json = new JSONObject();
			json.put("userid",userid);
			json.put("pageNo",pageNo);
			json.put("size",size);
			req.setData(json.toString());
			req.setApiNo(ApiNo.SHOUZHI_DETAIL);

			addRequest(req);
		}
	}

}
