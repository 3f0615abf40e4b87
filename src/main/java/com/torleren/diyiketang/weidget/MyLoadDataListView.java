/*
 * Each constructor adds one unselectable footer row holding a small spinner and a text. Three
 * flags decide what showFooter displays: mEnabled, mNoNextPage and mLoading. Every setter changes
 * the flags and then calls showFooter. A footer tap starts a load only when more loading is
 * enabled, pages remain, no load is running and a listener is set. An observer registered on the
 * current adapter clears mLoading on each notifyDataSetChanged.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with a "点击加载更多" footer. The footer stays hidden until enableLoadMore(); a tap on it
 * shows the progress and fires onLoadMore(). The progress ends when the adapter's rows change or
 * setFootProgressVisible(false) is called; setNoNextPage() ends loading for good.
 */
public class MyLoadDataListView extends ListView {

    /**
     * Called from the footer tap, after the spinner is already shown. The load ends when the
     * adapter's data changes, or through setFootProgressVisible(false) or setNoNextPage().
     */
    public interface LoadDataListener {
        void onLoadMore();
    }

    private LinearLayout mFooter;
    private ProgressBar mFootProgress;
    private TextView mFootText;
    private LoadDataListener mListener;
    /**
     * Kept so that the observer can be unregistered when the adapter is replaced.
     */
    private ListAdapter mAdapter;
    private boolean mEnabled;
    private boolean mNoNextPage;
    private boolean mLoading;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change, including one that adds no rows, returns the footer to "点击加载更多"
            // unless the end has been reached.
            setFootProgressVisible(false);
        }
    };

    public MyLoadDataListView(Context context) {
        super(context);
        initFooter(context);
    }

    public MyLoadDataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public MyLoadDataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFootProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFootText = new TextView(context);
        mFootText.setPadding(pad, pad, pad, pad);
        mFooter.addView(mFootProgress);
        mFooter.addView(mFootText);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mLoading check keeps a second tap during a load from firing onLoadMore
                // twice.
                if (mEnabled && !mNoNextPage && !mLoading && mListener != null) {
                    setFootProgressVisible(true);
                    mListener.onLoadMore();
                }
            }
        });
        // Added in the constructor, so the footer is always in place before any setAdapter; false
        // makes the row unselectable.
        addFooterView(mFooter, null, false);
        // All flags start false, so the footer row starts empty until enableLoadMore.
        showFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering means the old adapter's changes no longer end loading here.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        super.setAdapter(adapter);
    }

    public void setOnLoadDataListener(LoadDataListener listener) {
        mListener = listener;
    }

    public void enableLoadMore() {
        mEnabled = true;
        // Enabling again clears the end state, so loading can start over.
        mNoNextPage = false;
        showFooter();
    }

    public void setNoNextPage() {
        mNoNextPage = true;
        // Reaching the end also stops the spinner.
        mLoading = false;
        showFooter();
    }

    public void setFootProgressVisible(boolean visible) {
        // Shows or hides the spinner even when more loading is not enabled; only the text depends
        // on mEnabled.
        mLoading = visible;
        showFooter();
    }

    private void showFooter() {
        mFootProgress.setVisibility(mLoading ? VISIBLE : GONE);
        mFootText.setVisibility(mEnabled || mNoNextPage ? VISIBLE : GONE);
        // The end message takes priority over both the loading text and the tap prompt.
        if (mNoNextPage) {
            mFootText.setText("没有更多了");
        } else {
            mFootText.setText(mLoading ? "正在加载..." : "点击加载更多");
        }
    }
}
