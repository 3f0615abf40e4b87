// Stand-in for the Agora RTC SDK (io.agora.rtc; served only as an Android AAR whose native engine
// does not load on a JVM). No media flows: settings calls return 0 (success), and joining and
// leaving a channel answer onJoinChannelSuccess / onLeaveChannel on the main thread.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtcEngine {

    private static int nextUid = 1;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long joinTime;

    RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngineEx(handler);
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setPreferHeadset(boolean preferHeadset) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int joinChannel(String key, final String channelName, String optionalInfo, int optionalUid) {
        final int uid;
        synchronized (RtcEngine.class) {
            uid = optionalUid != 0 ? optionalUid : nextUid++;
        }
        joinTime = System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, uid, (int) (System.currentTimeMillis() - joinTime));
            }
        });
        return 0;
    }

    public int leaveChannel() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int stopPreview() {
        return 0;
    }
}
