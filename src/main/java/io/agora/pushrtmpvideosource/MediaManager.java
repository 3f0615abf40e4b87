/*
 * Wraps an RtcEngine, acting as its event handler, and fans engine callbacks out to registered
 * MediaUiHandler listeners as an integer code plus a varargs payload. Construction creates the
 * engine and an AgoraVideoSource, sets the log file, channel profile and headset preference, and
 * enables video. joinChannel then picks a resolution and video profile from the anchor flag and
 * yuvDataOrientation before joining; leaveChannel leaves, stops preview and clears channelId.
 * onError is the only callback reposted to the main thread through mHandler. The others call
 * listeners on whatever thread the engine invokes them.
 */
package io.agora.pushrtmpvideosource;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.brivatix.sdk.core.util.Logger;

import io.agora.extvideo.AgoraVideoSource;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.RtcEngineEx;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaManager extends IRtcEngineEventHandler
{
    private final static String LOG_TAG = MediaManager.class.getSimpleName();

    private boolean mIsAnchor;

    /**
     * Each code fixes its payload layout: JOIN_CHANNEL_RESULT sends (true, channel, uid, elapsed)
     * and FIRST_REMOTE_FRAME_DECODED sends (uid, width, height, elapsed).
     * FIRST_LOCAL_FRAME_DECODED sends (width, height, elapsed), USER_JOINED (uid), USER_OFFLINE
     * (uid, reason), LEAVE_CHANNEL (stats), ERROR (err) and ON_VENDOR_MSG (uid, data).
     */
    public static interface MediaUiHandler
    {
        int JOIN_CHANNEL_RESULT = 1;
        int FIRST_REMOTE_FRAME_DECODED = 2;
        int ON_VENDOR_MSG = 3;
        int USER_JOINED = 4;
        int ERROR = 5;
        int LEAVE_CHANNEL = 6;
        int USER_OFFLINE = 7;
        int FIRST_LOCAL_FRAME_DECODED=8;
        void onMediaEvent(int code, Object... objs);
    }

    private Context context;
    String channelId;
    private RtcEngine rtcEngine;
    private AgoraVideoSource videoSource;
    /**
     * Copy-on-write so a listener can register or unregister while a callback is iterating without
     * the loop failing; each dispatch sees a snapshot.
     */
    private List<MediaUiHandler> uiHandlers = new CopyOnWriteArrayList<MediaUiHandler>();

    /**
     * Read only in joinChannel, so the four-argument constructor or setYuvDataOrientation must set
     * it before joining to take effect.
     */
    private YuvDataOrientation yuvDataOrientation = YuvDataOrientation.LANDSCAPE;

    private Handler mHandler;

    public MediaManager(Context context, String appID, boolean isAnchor)
    {
        this.context = context;
        this.mIsAnchor = isAnchor;
        // Bound to the main looper so onError can deliver to listeners on the UI thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        init(appID, isAnchor);
    }

    public MediaManager(Context context, String appID, boolean isAnchor, YuvDataOrientation orientation)
    {
        this.context = context;
        this.mIsAnchor = isAnchor;
        this.mHandler = new Handler(Looper.getMainLooper());
        this.yuvDataOrientation = orientation;
        init(appID, isAnchor);
    }

    private void init(String appID, boolean isAnchor)
    {
        Logger.d(LOG_TAG, "init " + appID);
        rtcEngine = RtcEngineEx.create(context, appID, this);
        videoSource = new AgoraVideoSource();
        // Only an anchor attaches the external video source; for an audience member getVideoSource
        // returns an unattached instance.
        if (isAnchor)
        {
            videoSource.Attach();
        }

        // The engine log goes to interactive_log.log in an easyass folder under external storage.
        String log_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "easyass" + File.separator + "interactive_log.log";
        rtcEngine.setLogFile(log_path);

        rtcEngine.setChannelProfile(0);
        rtcEngine.setPreferHeadset(true);
        rtcEngine.enableVideo();
    }

    public void registerUiHandler(MediaUiHandler uiHandler)
    {
        // The contains check keeps duplicates out, so a listener registered twice still receives
        // each event once and one unRegisterUiHandler call removes it.
        if (!uiHandlers.contains(uiHandler))
        {
            uiHandlers.add(uiHandler);
        }
    }

    public void unRegisterUiHandler(MediaUiHandler uiHandler)
    {
        uiHandlers.remove(uiHandler);
    }

    public void joinChannel(String channelId)
    {
        Logger.d(LOG_TAG, "joinChannel " + channelId);
        // Kept only for the leaveChannel log line; leaveChannel resets it to null.
        this.channelId = channelId;
        // the anchor publishes with a higher video profile than the audience
        if (mIsAnchor)
        {
            if (yuvDataOrientation == YuvDataOrientation.PORTRAIT)
            {
                rtcEngine.setParameters("{\"che.video.local.resolution\":{\"width\":720,\"height\":1280}}");
                rtcEngine.setVideoProfile(30, true);
            }
            else
            {
                rtcEngine.setParameters("{\"che.video.local.resolution\":{\"width\":1280,\"height\":720}}");
                rtcEngine.setVideoProfile(30, false);
            }
        }
        else
        {
            if (yuvDataOrientation == YuvDataOrientation.PORTRAIT)
            {
                rtcEngine.setParameters("{\"che.video.local.resolution\":{\"width\":720,\"height\":1280}}");
                rtcEngine.setVideoProfile(10, true);
            }
            else
            {
                rtcEngine.setParameters("{\"che.video.local.resolution\":{\"width\":1280,\"height\":720}}");
                rtcEngine.setVideoProfile(10, false);
            }
        }

        // Joins with a null token and null extra info and passes uid 0; the uid actually used
        // comes back in onJoinChannelSuccess and is forwarded to listeners.
        rtcEngine.joinChannel(null, channelId, null, 0);

    }

    public void leaveChannel()
    {
        Logger.d(LOG_TAG, "leaveChannel " + channelId);
        rtcEngine.leaveChannel();
        // Preview is stopped after leaving so the local camera view does not keep running once out
        // of the channel.
        rtcEngine.stopPreview();
        channelId = null;
    }


    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed)
    {
        Logger.d(LOG_TAG, "onFirstRemoteVideoDecoded " + uid + " " + width + " " + height + " " + elapsed);
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.FIRST_REMOTE_FRAME_DECODED, uid, width, height, elapsed);
        }
    }

    @Override
    public void onUserMuteVideo(int uid, boolean muted)
    {
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Logger.d(LOG_TAG, "onFirstLocalVideoFrame  " + width + " " + height + " " + elapsed);
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.FIRST_LOCAL_FRAME_DECODED, width, height, elapsed);
        }
    }

    @Override
    public void onUserJoined(int uid, int elapsed)
    {
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.USER_JOINED, uid);
        }

    }

    @Override
    public void onRtcStats(RtcStats stats)
    {
    }

    @Override
    public void onLeaveChannel(RtcStats stats)
    {
        Logger.d(LOG_TAG, "onLeaveChannel ");
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.LEAVE_CHANNEL, stats);
        }
    }

    @Override
    public void onError(final int err)
    {
        // Unlike the other callbacks, errors are reposted to the main looper; err is final so the
        // Runnable can capture it.
        super.onError(err);
        Logger.d(LOG_TAG, "onError " + err);
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (MediaUiHandler uiHandler : uiHandlers)
                {
                    uiHandler.onMediaEvent(MediaUiHandler.ERROR, err);
                }
            }
        });

    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed)
    {
        Logger.d(LOG_TAG, "onJoinChannelSuccess " + channel + " " + uid + " " + elapsed);
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.JOIN_CHANNEL_RESULT, true, channel, uid, elapsed);
        }
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed)
    {
        Logger.d(LOG_TAG, "onRejoinChannelSuccess " + channel + " " + uid + " " + elapsed);

    }

    @Override
    public void onWarning(int warn)
    {
        Logger.d(LOG_TAG, "onWarning " + warn);
    }

    @Override
    public void onUserOffline(int uid, int reason)
    {
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.USER_OFFLINE, uid, reason);
        }
    }

    public void onMediaEngineEvent(int evt)
    {
        Logger.d(LOG_TAG, "onMediaEngineEvent " + evt);
    }

    /**
     * Not marked as an override; the byte array is passed to listeners as received, with no copy.
     */
    public void onVendorMessage(int uid, final byte[] data)
    {
        Logger.d(LOG_TAG, "onVendorMessage " + uid + " " + data.toString());
        for (MediaUiHandler uiHandler : uiHandlers)
        {
            uiHandler.onMediaEvent(MediaUiHandler.ON_VENDOR_MSG, uid, data);
        }

    }

    public AgoraVideoSource getVideoSource()
    {
        return videoSource;
    }

    public RtcEngine getRtcEngine()
    {
        return rtcEngine;
    }

    public void setYuvDataOrientation(YuvDataOrientation yuvDataOrientation)
    {
        this.yuvDataOrientation = yuvDataOrientation;
    }

}
