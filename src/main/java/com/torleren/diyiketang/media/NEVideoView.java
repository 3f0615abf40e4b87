package com.torleren.diyiketang.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * The app's video view, on Android's own VideoView and MediaPlayer. It shows a buffering indicator
 * while the stream loads, a message on failure, toggles its NEMediaController on touch, and keeps
 * its place across the activity going to the background.
 */
public class NEVideoView extends VideoView {

    private static final String TAG = "NEVideoView";
    /** Log levels as the caller numbers them: 3 is debug, 6 is error. */
    private static final int LOG_DEBUG = 3;

    private NEMediaController mController;
    private TextView mMessageView;
    private View mBufferingIndicator;
    private String mMediaType = "videoondemand";
    private int mLogLevel = LOG_DEBUG;
    private boolean mBackgroundPlay;
    private boolean mUserPaused;
    private boolean mInBackground;
    private boolean mPlayingBeforeBackground;
    private int mBackgroundPosition;

    public NEVideoView(Context context) {
        super(context);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NEVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                log("prepared, duration " + mp.getDuration());
                showBuffering(false);
            }
        });
        setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    showBuffering(true);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                        || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    showBuffering(false);
                }
                return false;
            }
        });
        setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error " + what + "/" + extra);
                showBuffering(false);
                if (mMessageView != null) {
                    mMessageView.setText("视频播放失败");
                    mMessageView.setVisibility(VISIBLE);
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mController != null) {
                    mController.updatePausePlay();
                }
            }
        });
    }

    /** The controller shown over this view; the tag is not needed by the platform player. */
    public void setMediaController(NEMediaController controller, String tag) {
        mController = controller;
        controller.setPlayer(this);
    }

    /** A text view that shows playback failures. */
    public void setView(TextView messageView) {
        mMessageView = messageView;
    }

    public void setBufferingIndicator(View indicator) {
        mBufferingIndicator = indicator;
    }

    /** "livestream" or "videoondemand"; a live stream gets no seek bar. */
    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    boolean isLiveStream() {
        return "livestream".equals(mMediaType);
    }

    /** Android's MediaPlayer chooses its own buffering; kept for the callers' API. */
    public void setBufferStrategy(int strategy) {
    }

    /** Android's MediaPlayer chooses its own decoder; kept for the callers' API. */
    public void setHardwareDecoder(boolean hardware) {
    }

    /** Debug messages are logged only at level 3 (debug) or lower. */
    public void setLogLevel(int level) {
        mLogLevel = level;
    }

    public void setEnableBackgroundPlay(boolean enable) {
        mBackgroundPlay = enable;
    }

    public boolean isBackgroundPlayEnabled() {
        return mBackgroundPlay;
    }

    @Override
    public void setVideoPath(String path) {
        log("open " + path);
        if (mMessageView != null) {
            mMessageView.setVisibility(GONE);
        }
        showBuffering(true);
        super.setVideoPath(path);
    }

    /** Whether the viewer paused playback from the controller. */
    public boolean isPaused() {
        return mUserPaused;
    }

    void setUserPaused(boolean paused) {
        mUserPaused = paused;
        if (paused) {
            pause();
        } else {
            start();
        }
    }

    /** Remembers where playback was, so it picks up there when the view is shown again. */
    public void enterBackground() {
        mInBackground = true;
        mPlayingBeforeBackground = isPlaying();
        mBackgroundPosition = getCurrentPosition();
    }

    /** Stops playback and forgets any pending return from the background. */
    public void stopBackgroundPlay() {
        mInBackground = false;
        pause();
        if (mController != null) {
            mController.updatePausePlay();
        }
    }

    public void release() {
        mInBackground = false;
        stopPlayback();
        if (mController != null) {
            mController.hide();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && mInBackground) {
            mInBackground = false;
            // The surface was destroyed in the background; VideoView reopens the stream, seeks
            // there and plays on once prepared.
            seekTo(mBackgroundPosition);
            if (mPlayingBeforeBackground) {
                start();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mController != null) {
            mController.toggle(this);
        }
        return true;
    }

    private void showBuffering(boolean shown) {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private void log(String message) {
        if (mLogLevel <= LOG_DEBUG) {
            Log.d(TAG, message);
        }
    }
}
