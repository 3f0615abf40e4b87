/*
 * Watches every scroll change for the content's bottom edge coming within 50dp of the viewport's
 * bottom, and notifies the listener only on the step into that zone. One approach to the end
 * therefore gives one callback, and leaving the zone re-arms it.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that calls OnScrollListener.onScroll() once each time scrolling brings its content's
 * bottom within 50dp of view, so the caller can load the next page.
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll();
    }

    private OnScrollListener mListener;
    /**
     * Whether the previous scroll change was already inside the zone; the listener fires only when
     * this goes from false to true.
     */
    private boolean mAtBottom;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View child = getChildAt(0);
        // With no child there is nothing to measure, and the flag keeps its old value.
        if (child == null) {
            return;
        }
        // 50dp rounded to pixels; at density 2.0 this is (int) 100.5 = 100 px.
        int margin = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
        // Gap between the child's bottom and the visible bottom (t + height); e.g. child bottom
        // 2000, t 1200, height 720 gives 80, which is within a 100px margin.
        boolean atBottom = child.getBottom() - (t + getHeight()) <= margin;
        if (atBottom && !mAtBottom && mListener != null) {
            mListener.onScroll();
        }
        // Updated even with no listener set, so a listener set later is not fired for a position
        // already reached.
        mAtBottom = atBottom;
    }
}
