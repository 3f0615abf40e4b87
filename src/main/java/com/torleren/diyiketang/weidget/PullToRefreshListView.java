/*
 * Extends ListView with a header row whose top padding follows a downward drag at the list's top,
 * and a footer driven by a five-state field. init() must run before either row exists; until then
 * the show methods and the pull handling do nothing. A drag becomes padding at half the finger's
 * travel, and releasing at 60dp or more calls doRefresh(). The refresh flag then blocks pulling
 * and loading until onRefreshComplete(). The footer goes from hidden to ready on enableLoadMore(),
 * to loading when reached or tapped, then to ready, failed or no-more as the caller reports.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header (always one header row) and a load-more footer.
 * Pulling past the threshold, or doRefresh(), shows "正在刷新" and fires the refresh listeners until
 * onRefreshComplete(). The footer stays hidden until enableLoadMore(); reaching it (or tapping it
 * when auto loading is off) fires onLoadMore() once, until onLoadDataComplete() or setNoNextPage().
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadDataListener {
        void onPullRefresh();

        void onLoadMore();
    }

    /**
     * Footer states: only READY lets a scroll to the end start a load, READY and FAILED accept a
     * tap, and NO_MORE is left only through enableLoadMore().
     */
    private static final int FOOT_HIDDEN = 0;
    private static final int FOOT_READY = 1;
    private static final int FOOT_LOADING = 2;
    private static final int FOOT_FAILED = 3;
    private static final int FOOT_NO_MORE = 4;

    private LinearLayout mHeader;
    private ProgressBar mHeaderProgress;
    private TextView mHeaderText;
    private LinearLayout mFooter;
    private ProgressBar mFootProgress;
    private TextView mFootText;

    private OnRefreshListener mRefreshListener;
    private OnLoadDataListener mLoadDataListener;
    private boolean mPullEnabled = true;
    private boolean mAutoLoadMore = true;
    private boolean mRefreshing;
    private int mFootState = FOOT_HIDDEN;
    // Touch y where a pull at the top of the list began, -1 when no pull is tracked.
    private float mPullStartY = -1;
    /**
     * Header top padding in pixels for the current drag, half the travel since mPullStartY and
     * never negative; 0 when no pull is under way.
     */
    private int mPullPadding;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Adds the refresh header and the load-more footer; pullEnabled allows the pull gesture. */
    public void init(Context context, boolean pullEnabled) {
        mPullEnabled = pullEnabled;
        // A second init only updates the pull switch; the rows are not added again.
        if (mHeader != null) {
            return;
        }
        int pad = dip(10);
        mHeader = new LinearLayout(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeaderText.setPadding(pad, pad, pad, pad);
        mHeader.addView(mHeaderProgress);
        mHeader.addView(mHeaderText);
        // Added as not selectable and with no data; it counts in getHeaderViewsCount(), which
        // onScroll uses.
        addHeaderView(mHeader, null, false);

        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFootText = new TextView(context);
        mFootText.setPadding(pad, pad, pad, pad);
        mFooter.addView(mFootProgress);
        mFooter.addView(mFootText);
        // Taps retry only from READY or FAILED; while loading, hidden or at NO_MORE the click does
        // nothing.
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFootState == FOOT_READY || mFootState == FOOT_FAILED) {
                    loadMore();
                }
            }
        });
        addFooterView(mFooter, null, false);

        // Both start collapsed: with no refresh and no pull the header text and progress are gone,
        // and FOOT_HIDDEN hides the footer's.
        showHeader();
        showFooter();
        setOnScrollListener(this);
    }

    /** autoLoadMore: true loads the next page when the footer scrolls into view, false on a tap. */
    public void setAdapter(ListAdapter adapter, boolean autoLoadMore) {
        // Set before showFooter so the READY text matches auto or tap mode.
        mAutoLoadMore = autoLoadMore;
        showFooter();
        setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadDataListener(OnLoadDataListener listener) {
        mLoadDataListener = listener;
    }

    /** Shows the refreshing header and fires the refresh listeners. */
    public void doRefresh() {
        // Padding is zeroed because the header ignores it while refreshing and touches then go
        // straight to ListView.
        mRefreshing = true;
        mPullPadding = 0;
        showHeader();
        // Both listener kinds are called, the load-data one first; either may be unset.
        if (mLoadDataListener != null) {
            mLoadDataListener.onPullRefresh();
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPullPadding = 0;
        showHeader();
    }

    /** Shows the footer and lets the next page load (after a first page has arrived). */
    public void enableLoadMore() {
        mFootState = FOOT_READY;
        showFooter();
    }

    /** Ends a load-more; a failed load waits for a tap on the footer before trying again. */
    public void onLoadDataComplete(boolean success) {
        // Only a load in progress is ended; a call from READY, FAILED or NO_MORE leaves the state
        // alone.
        if (mFootState == FOOT_LOADING) {
            mFootState = success ? FOOT_READY : FOOT_FAILED;
            showFooter();
        }
    }

    public void setNoNextPage() {
        mFootState = FOOT_NO_MORE;
        showFooter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The total includes the header and footer rows, so an empty adapter gives 2 and starts no
        // load; with 10 data rows the total is 12 and the end is reached once first + visible >=
        // 12.
        boolean hasRows = totalItemCount > getHeaderViewsCount() + getFooterViewsCount();
        if (mAutoLoadMore && mFootState == FOOT_READY && hasRows
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadMore();
        }
    }

    private void loadMore() {
        // No load starts during a refresh or without a listener; the footer keeps its state, so a
        // later scroll or tap can try again.
        if (mRefreshing || mLoadDataListener == null) {
            return;
        }
        mFootState = FOOT_LOADING;
        showFooter();
        mLoadDataListener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Before init, with pulling off, or while refreshing, touches go straight to ListView.
        if (mHeader == null || !mPullEnabled || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull is tracked only if the list sits at its top when the finger goes down.
                mPullStartY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that began mid-list starts a pull at the point where the list reaches its
                // top.
                if (mPullStartY < 0 && atTop()) {
                    mPullStartY = ev.getY();
                }
                if (mPullStartY >= 0) {
                    // Half the finger's travel; e.g. 150px down gives 75px of padding.
                    int padding = (int) ((ev.getY() - mPullStartY) / 2);
                    // The event is consumed while padding is positive or being pushed back to
                    // zero; an upward move with no padding falls through, so the list scrolls
                    // normally.
                    if (padding > 0 || mPullPadding > 0) {
                        mPullPadding = Math.max(0, padding);
                        showHeader();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At density 2.0, 60dp is 120px, so a drag of at least 240px triggers a refresh.
                boolean release = mPullPadding >= dip(60);
                mPullStartY = -1;
                mPullPadding = 0;
                // Only lifting the finger refreshes; CANCEL just collapses the header.
                if (release && ev.getAction() == MotionEvent.ACTION_UP) {
                    doRefresh();
                    return true;
                }
                showHeader();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // True when the first adapter position is showing and its top is not above the list's
        // edge; an empty list counts as at the top.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void showHeader() {
        if (mHeader == null) {
            return;
        }
        // The header text shows while refreshing or pulling, the progress only while refreshing.
        boolean shown = mRefreshing || mPullPadding > 0;
        mHeaderProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        mHeaderText.setVisibility(shown ? VISIBLE : GONE);
        if (mRefreshing) {
            mHeaderText.setText("正在刷新...");
        } else {
            mHeaderText.setText(mPullPadding >= dip(60) ? "松开立即刷新" : "下拉刷新");
        }
        // While refreshing the padding drops to 0, whatever the last drag was.
        mHeader.setPadding(0, mRefreshing ? 0 : mPullPadding, 0, 0);
    }

    private void showFooter() {
        if (mFooter == null) {
            return;
        }
        mFootProgress.setVisibility(mFootState == FOOT_LOADING ? VISIBLE : GONE);
        // FOOT_HIDDEN has no case below, so the old text stays but is invisible.
        mFootText.setVisibility(mFootState == FOOT_HIDDEN ? GONE : VISIBLE);
        switch (mFootState) {
            case FOOT_READY:
                mFootText.setText(mAutoLoadMore ? "加载更多" : "点击加载更多");
                break;
            case FOOT_LOADING:
                mFootText.setText("正在加载...");
                break;
            case FOOT_FAILED:
                mFootText.setText("加载失败，点击重试");
                break;
            case FOOT_NO_MORE:
                mFootText.setText("没有更多了");
                break;
        }
    }

    private int dip(int value) {
        // Rounds dp to pixels; 10dp at density 1.5 is (int) 15.5 = 15.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
