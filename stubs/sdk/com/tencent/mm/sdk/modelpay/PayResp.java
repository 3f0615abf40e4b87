// Stand-in for the WeChat Android SDK (com.tencent.mm.sdk, not served by Maven Central): WeChat's
// answer to a payment (errCode 0 = paid).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return ConstantsAPI.COMMAND_PAY_BY_WX;
    }
}
