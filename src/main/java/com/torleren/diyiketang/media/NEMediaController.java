/*
 * Builds a horizontal strip with a play/pause button, a seek bar, a time label and a full-screen
 * button, and shows it in a PopupWindow over the bottom of the anchor view passed to show. It
 * drives playback through the NEVideoView given by setPlayer; until then, clicks and progress
 * updates return early and the button reads "播放". Two main-thread Runnables share mHandler: mHide
 * dismisses the popup HIDE_DELAY ms after the last interaction, and mProgress refreshes the bar
 * and time every second while the popup shows. The static mWindow links instances, because
 * building a new controller dismisses the previous controller's popup.
 */
package com.torleren.diyiketang.media;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The playback controls shown in a PopupWindow along the bottom of an NEVideoView: play/pause, a
 * seek bar with times (not for live streams) and a full-screen switch. It hides itself after a
 * few seconds. While setUseGuan has locked playback and no viewing ticket is in use, the play
 * button asks the activity (onUseden) instead of playing.
 */
public class NEMediaController extends LinearLayout {

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    public interface OnUseGuankanquanListener {
        void onUseden();
    }

    public interface ChangeWindowListener {
        void onChangeWindow();
    }

    /**
     * Milliseconds the controls stay up after show, a play tap or the end of a seek drag.
     */
    private static final long HIDE_DELAY = 3000;

    /** The window of the controller last built; the activity dismisses it when destroyed. */
    public static PopupWindow mWindow;

    private final TextView mPlayButton;
    private final SeekBar mSeekBar;
    private final TextView mTimeText;
    private final TextView mFullScreenButton;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PopupWindow mPopup;
    private NEVideoView mPlayer;
    private String mIsUse;
    /**
     * Does not block on its own; isLocked also requires that mIsUse is not "1".
     */
    private boolean mLocked;
    private boolean mFullScreen;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;
    private OnUseGuankanquanListener mUseListener;
    private ChangeWindowListener mChangeWindowListener;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Reposts itself only while the popup is showing, so the loop ends by itself after a dismiss;
     * hide also removes it.
     */
    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mPopup.isShowing()) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /** isMovie, isFree and type are decided on by the activity; isUse is "1" when a ticket is in use. */
    public NEMediaController(Activity activity, String isUse, String isMovie, String isFree, String type) {
        super(activity);
        mIsUse = isUse;
        // Converts 8dp to pixels, rounded; at density 2.0 this is (int) 16.5 = 16.
        int pad = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        setPadding(pad, pad, pad, pad);

        mPlayButton = whiteText(activity, "暂停");
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
        addView(mPlayButton);

        mSeekBar = new SeekBar(activity);
        // The bar works in thousandths of the duration, whatever the video's length.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null) {
                    // Maps progress back to ms: 120000 ms duration and progress 250 give 30000 ms.
                    // The long product avoids int overflow, since a 3-hour video times 1000 is
                    // 1.08e10.
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keeps the controls up for as long as the user drags.
                mHandler.removeCallbacks(mHide);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.postDelayed(mHide, HIDE_DELAY);
            }
        });
        // Zero width with weight 1 gives the seek bar all the space the text views leave.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTimeText = whiteText(activity, "00:00/00:00");
        addView(mTimeText);

        mFullScreenButton = whiteText(activity, "全屏");
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the label and notifies; the listener does the actual window change.
                mFullScreen = !mFullScreen;
                mFullScreenButton.setText(mFullScreen ? "退出全屏" : "全屏");
                if (mChangeWindowListener != null) {
                    mChangeWindowListener.onChangeWindow();
                }
            }
        });
        addView(mFullScreenButton);

        // Keeps a single controller popup on screen, and replaces the static with this one.
        if (mWindow != null) {
            mWindow.dismiss();
        }
        mPopup = new PopupWindow(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mWindow = mPopup;
    }

    private TextView whiteText(Activity activity, String text) {
        TextView view = new TextView(activity);
        int pad = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
        view.setPadding(pad, 0, pad, 0);
        view.setTextColor(Color.WHITE);
        view.setText(text);
        return view;
    }

    void setPlayer(NEVideoView player) {
        mPlayer = player;
    }

    /** isUse "1" means a viewing ticket is in use; locked stops playback until one is. */
    public void setUseGuan(String isUse, boolean locked) {
        mIsUse = isUse;
        mLocked = locked;
        // Pausing here makes a new lock take effect even while the video is playing.
        if (isLocked() && mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        updatePausePlay();
    }

    private boolean isLocked() {
        return mLocked && !"1".equals(mIsUse);
    }

    private void onPlayClicked() {
        if (mPlayer == null) {
            return;
        }
        // Locked taps go only to the listener and do not restart the hide timer.
        if (isLocked()) {
            if (mUseListener != null) {
                mUseListener.onUseden();
            }
            return;
        }
        // Inverts the current state: a tap while playing pauses, otherwise it starts.
        mPlayer.setUserPaused(mPlayer.isPlaying());
        updatePausePlay();
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, HIDE_DELAY);
    }

    void updatePausePlay() {
        mPlayButton.setText(mPlayer != null && mPlayer.isPlaying() ? "暂停" : "播放");
    }

    private void updateProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            // Skipped when the duration is 0 or negative, to avoid dividing by zero; 30000 of
            // 120000 ms gives 250.
            mSeekBar.setProgress((int) (1000L * position / duration));
        }
        mTimeText.setText(time(position) + "/" + time(Math.max(duration, 0)));
    }

    private static String time(int ms) {
        // 125400 ms gives 125 s and "02:05"; minutes never roll into hours, so 3700 s shows
        // "61:40".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    void toggle(View anchor) {
        if (mPopup.isShowing()) {
            hide();
        } else {
            show(anchor);
        }
    }

    /** Shows the controls over the bottom of anchor for a few seconds. */
    void show(View anchor) {
        // An anchor without a window token is not attached, so nothing is shown.
        if (anchor.getWindowToken() == null) {
            return;
        }
        boolean live = mPlayer != null && mPlayer.isLiveStream();
        // INVISIBLE rather than GONE keeps the bar's weighted space, so the full-screen button
        // does not jump left.
        mSeekBar.setVisibility(live ? INVISIBLE : VISIBLE);
        mTimeText.setVisibility(live ? GONE : VISIBLE);
        // Measures at the anchor's exact width to learn the height the popup needs.
        measure(MeasureSpec.makeMeasureSpec(anchor.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = getMeasuredHeight();
        mPopup.setWidth(anchor.getWidth());
        mPopup.setHeight(height);
        // The negative y offset lifts the popup from below the anchor onto its bottom edge.
        mPopup.showAsDropDown(anchor, 0, -height);
        updatePausePlay();
        // Removing first keeps repeated show calls from running two progress loops.
        mHandler.removeCallbacks(mProgress);
        mHandler.post(mProgress);
        mHandler.removeCallbacks(mHide);
        mHandler.postDelayed(mHide, HIDE_DELAY);
        if (mShownListener != null) {
            mShownListener.onShown();
        }
    }

    void hide() {
        mHandler.removeCallbacks(mHide);
        mHandler.removeCallbacks(mProgress);
        // Callbacks are cleared either way, but the hidden listener hears only a real dismiss.
        if (mPopup.isShowing()) {
            mPopup.dismiss();
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    public void setOnUseGuankanquanListener(OnUseGuankanquanListener listener) {
        mUseListener = listener;
    }

    public void setChangeWindowListener(ChangeWindowListener listener) {
        mChangeWindowListener = listener;
    }
}
