/*
 * Parses the body of an HTTP reply as a JSON object after the generic HttpResponse has set the
 * transport result. From that object it keeps the "result" string and, when that string is present
 * and differs from a fixed literal, the "message" string; getBody exposes the object.
 */
package com.torleren.diyiketang.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.util.PalLog;

public class CouponHttpResponse extends HttpResponse {

    private String mCouponResultCode = null;

    private String mCouponErrorInfo = null;

    private JSONObject mBodyNode = null;

    @Override
    public void handleResponseData(Object data) {
        super.handleResponseData(data);
        // The bytes are decoded with the platform default charset; missing or empty bytes leave
        // all three fields null, and a parse failure is only printed.
        byte[] xmlData = getHttpEvent().getHttpData();
        if (xmlData != null && xmlData.length > 0) {
            try {
                mBodyNode = JSON.parseObject(new String(xmlData));
                parseResponse(mBodyNode);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public String getCouponResultCode() {
        return mCouponResultCode;
    }

    public String getCouponErrorInfo() {
        return mCouponErrorInfo;
    }

    public JSONObject getBody() {
        return mBodyNode;
    }

    /**
     * 解析json数据
     *
     * @param root
     * @return void
     */
    private void parseResponse(JSONObject root) {

        if (root != null) {

            PalLog.d("CouponHttpResponse", "Get response: " + root.toString());

            String respCode = root.getString("result");
            if (respCode != null) {
                mCouponResultCode = respCode;
            }
            // Fields are overwritten only when the JSON holds a value, so absent keys keep the
            // earlier values.
            if (mCouponResultCode != null && !mCouponResultCode.equals("AAAAAAA")) {
                String errorInfoNode = null;
                errorInfoNode = root.getString("message");
                if (errorInfoNode != null) {
                    mCouponErrorInfo = errorInfoNode;
                }

            }
        }

    }

}
