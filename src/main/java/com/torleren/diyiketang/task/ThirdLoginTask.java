/*
 * Logs a user in with a third-party account. The constructor stores the open id, nickname, avatar,
 * channel and thirdType, and prepareRequest sends them as JSON under
 * RequestType.THIRD_LOGIN_REQUEST and ApiNo.THIRD_LOGIN. processResponseData maps the whole reply
 * body onto an EatShowUserInfo and reports it with TaskResultCode.SUCCESS.
 */
package com.torleren.diyiketang.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.CouponHttpRequest;
import com.torleren.diyiketang.http.CouponHttpResponse;
import com.torleren.diyiketang.http.engine.CouponHttpBaseTask;
import com.torleren.diyiketang.http.engine.TaskResultCode;

/**
 * 第三方登录
 *
 */
public class ThirdLoginTask extends CouponHttpBaseTask {
    private String mOpenId;
    private String mNickName;
    private String mUserLogo;
    private String mChannel;
    private String mSystem;
    private String mAreaName;
    /**
     * Sent as given; nothing here checks that it is one of the listed values.
     */
    private int thirdType; //1 为微信，2 为 微博,3 为 QQ

    public ThirdLoginTask(String openId, String nickName, String logo, String generalizeChannel, int type) {
        super(TaskType.THIRD_LOGIN_TASK);
        mOpenId = openId;
        mNickName = nickName;
        mUserLogo = logo;
        // Stored from generalizeChannel and sent back under that same key.
        mChannel = generalizeChannel;
        thirdType = type;

    }

    @Override
    protected void processResponseData(CouponHttpResponse response) {
        JSONObject json = response.getBody();

        // Null when the body is missing, yet SUCCESS is still reported, so callers must test the
        // user info itself.
        EatShowUserInfo userInfo = null;
        if (json != null) {
            userInfo = JSON.parseObject(json.toString(), EatShowUserInfo.class);
        }
        notifyTaskCompleted(TaskResultCode.SUCCESS, userInfo);
    }

    @Override
    protected void prepareRequest() {
        super.prepareRequest();
        if (mPhase == 0) {
            CouponHttpRequest request = new CouponHttpRequest(RequestType.THIRD_LOGIN_REQUEST);

            JSONObject jsonData = new JSONObject();
            jsonData.put("openId", mOpenId);
            jsonData.put("nickName", mNickName);
            jsonData.put("userLogo", mUserLogo);
            jsonData.put("generalizeChannel", mChannel);
            jsonData.put("thirdType", thirdType);

            request.setData(jsonData.toString());
            request.setApiNo(ApiNo.THIRD_LOGIN);
            addRequest(request);
        }
    }
}
