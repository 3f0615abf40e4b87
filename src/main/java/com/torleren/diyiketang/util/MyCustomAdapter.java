/*
 * Base list adapter that registers itself as the scroll listener of the list or pull-to-refresh
 * grid passed in and keeps isScrolling in step with the scroll state, so subclasses can check the
 * flag while binding rows and get a full rebind once scrolling stops.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public abstract class MyCustomAdapter extends BaseAdapter implements OnScrollListener {
	protected Context mContext;
	protected boolean isScrolling;
	protected AbsListView mListView;

	public MyCustomAdapter(Context context, AbsListView listView) {
		mContext = context;
		listView.setOnScrollListener(this);
	}
	
	public MyCustomAdapter(Context context, PullToRefreshGridView listview) {
		mContext = context;
		listview.setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reaching idle clears the flag and calls notifyDataSetChanged so visible rows bind again
		// with isScrolling false; touch scrolling and flinging both set it.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			notifyDataSetChanged();
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
