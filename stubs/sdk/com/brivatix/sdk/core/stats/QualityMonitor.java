// Stand-in for the brivatix video SDK core (no artifact is served): the quality report of each
// request; it is written to the log only.
package com.brivatix.sdk.core.stats;

import com.brivatix.sdk.core.util.Logger;

public final class QualityMonitor {

    private QualityMonitor() {
    }

    public static void addInterfaceRequest(String url, int rspDuration, int errorCode, String errorMsg,
            boolean success, String service, String api) {
        Logger.d("QualityMonitor", service + "/" + api + " " + url + " " + rspDuration + "ms "
                + (success ? "ok" : "error " + errorCode + " " + errorMsg));
    }
}
