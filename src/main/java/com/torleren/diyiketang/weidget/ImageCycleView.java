/*
 * Stacks a ViewPager and a row of dots in a FrameLayout. setImageResources copies the URLs, builds
 * one dot per URL, installs a new adapter and restarts the timer. mCycle runs on the main-thread
 * handler: it moves one page forward, wraps to 0 after the last page, and re-posts itself. It is
 * stopped by a touch down and by detach, and restarted by touch up or cancel and by attach, but it
 * is only posted when there are at least two URLs and a window. Page selection goes through
 * onPageChanged, which subclasses can extend.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A banner that pages through images given by URL, with one dot per image, and turns the page by
 * itself every few seconds while shown and not touched. The caller loads each image in
 * displayImage and handles taps in onImageClick.
 */
public class ImageCycleView extends FrameLayout {

    /**
     * displayImage is called once per page each time the adapter builds it. onImageClick receives
     * the page index.
     */
    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(int position, View imageView);
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long CYCLE_DELAY = 3000;

    /**
     * Protected so that subclasses can read the current page, as Bannerview does.
     */
    protected final ViewPager mPager;
    protected final LinearLayout mDots;
    private final ArrayList<String> mUrls = new ArrayList<String>();
    private ImageCycleViewListener mListener;
    /**
     * Bound to the main looper, so mCycle always runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            // Example: with 3 URLs on page 2, (2 + 1) % 3 = 0 returns to the first page. With
            // fewer than 2 URLs the page stays, but the post below repeats.
            if (mUrls.size() > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mUrls.size(), true);
            }
            mHandler.postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        int pad = dip(6);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Fires for the user's swipes and the timed turns alike.
                onPageChanged(position);
            }
        });
    }

    public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener) {
        mUrls.clear();
        // The URLs are copied, so later changes to the caller's list do not reach the adapter.
        mUrls.addAll(imageUrls);
        mListener = listener;
        mDots.removeAllViews();
        int size = dip(6);
        for (int i = 0; i < mUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            // Half a dot's size on each side gives a gap of one dot's size between dots.
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            mDots.addView(dot, lp);
        }
        mPager.setAdapter(new CyclePagerAdapter());
        // Marks the first dot directly after the new adapter is installed.
        onPageChanged(0);
        startCycle();
    }

    /** Marks the dot of the page now shown. */
    protected void onPageChanged(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Each dot gets a new oval: opaque white for the current page, translucent white
            // otherwise. A position with no dot leaves none marked.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mDots.getChildAt(i).setBackgroundDrawable(shape);
        }
    }

    private void startCycle() {
        // Removing first ensures that no more than one mCycle is ever pending.
        mHandler.removeCallbacks(mCycle);
        // Before attach the window token is null; onAttachedToWindow then starts the cycle.
        if (mUrls.size() > 1 && getWindowToken() != null) {
            mHandler.postDelayed(mCycle, CYCLE_DELAY);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pausing on touch down keeps timed turns from fighting a drag; up or cancel restarts
            // with a full delay.
            mHandler.removeCallbacks(mCycle);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startCycle();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the posts while the view is off screen, so the handler does not keep running
        // mCycle for it.
        mHandler.removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private int dip(int value) {
        // Adding 0.5 rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5, which gives
        // 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // mListener is read at click time, so after a later setImageResources,
                        // pages built earlier report to the new listener.
                        mListener.onImageClick(position, v);
                    }
                }
            });
            container.addView(imageView);
            if (mListener != null) {
                // Loading the image is left to the listener; each time a page is rebuilt after
                // being destroyed, displayImage is called again.
                mListener.displayImage(mUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
