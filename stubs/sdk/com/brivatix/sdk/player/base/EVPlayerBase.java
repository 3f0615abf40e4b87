// Stand-in for the brivatix player base (no artifact is served; a native renderer that is not
// rebuilt): the player. There is no renderer here: calls return, and watchStart reports through the
// error listener, on the main thread, that nothing can play.
package com.brivatix.sdk.player.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps only the error listener; other setters and lifecycle calls ignore their arguments, so
 * prepared, info, completion and size callbacks never fire.
 */
public class EVPlayerBase {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnErrorListener onErrorListener;

    public EVPlayerBase(Context context) {
    }

    public void setParameter(EVPlayerParameter parameter) {
    }

    public void setVideoView(EVVideoView videoView) {
    }

    public void setMediaController(IMediaController mediaController) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setWideVideo() {
    }

    public void setLid(String lid) {
    }

    public void setPlayUrl(String playUrl) {
    }

    public void watchStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, so a listener set just after watchStart still gets (-1,
                // 0).
                if (onErrorListener != null) {
                    onErrorListener.onError(-1, 0);
                }
            }
        });
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
