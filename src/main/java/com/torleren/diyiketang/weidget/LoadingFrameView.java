package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A FrameLayout around a screen's content that can cover it with a loading view or with an error
 * view whose tap retries. The content children themselves are left untouched.
 */
public class LoadingFrameView extends FrameLayout {

    private LinearLayout mProgressView;
    private TextView mErrorView;
    private OnClickListener mRetryListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mShowContainer = new Runnable() {
        @Override
        public void run() {
            showCover(null);
        }
    };

    public LoadingFrameView(Context context) {
        super(context);
        init(context);
    }

    public LoadingFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mProgressView = new LinearLayout(context);
        mProgressView.setOrientation(LinearLayout.VERTICAL);
        mProgressView.setGravity(Gravity.CENTER);
        mProgressView.addView(new ProgressBar(context));
        TextView loadingText = new TextView(context);
        loadingText.setText("正在加载...");
        mProgressView.addView(loadingText);

        mErrorView = new TextView(context);
        mErrorView.setGravity(Gravity.CENTER);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressShown(true);
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });

        for (View cover : new View[] { mProgressView, mErrorView }) {
            cover.setBackgroundColor(Color.WHITE);
            // A cover takes the taps so that the content under it gets none.
            cover.setClickable(true);
            cover.setVisibility(GONE);
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    /** true covers the content with the loading view; false shows the content. */
    public void setProgressShown(boolean shown) {
        showCover(shown ? mProgressView : null);
    }

    /**
     * Shows the content. With delay true it is shown on the next pass of the main loop, after the
     * caller has filled in the views in the same turn.
     */
    public void delayShowContainer(boolean delay) {
        mHandler.removeCallbacks(mShowContainer);
        if (delay) {
            mHandler.post(mShowContainer);
        } else {
            showCover(null);
        }
    }

    /** true covers the content with the error view; a tap shows loading and calls retry. */
    public void setErrorShown(boolean shown, OnClickListener retry) {
        mRetryListener = retry;
        showCover(shown ? mErrorView : null);
    }

    private void showCover(View cover) {
        if (cover != null) {
            mHandler.removeCallbacks(mShowContainer);
            cover.bringToFront();
        }
        mProgressView.setVisibility(cover == mProgressView ? VISIBLE : GONE);
        mErrorView.setVisibility(cover == mErrorView ? VISIBLE : GONE);
    }
}
