/*
 * Exercises PullToRefreshListView in the order its screens call it. Each listener call is recorded
 * into events, so the tests can check both the order of calls and the number of "more" loads. The
 * tests force layout at a fixed 480 by 1600 size and see a load-more call appear after a layout
 * pass, but only after enableLoadMore, outside a refresh or an open load, and not after
 * setNoNextPage. After a failed load, or when auto load is off, the next page loads only when the
 * footer is tapped. Header and footer rows are read back through the HeaderViewListAdapter that
 * the list puts around the adapter.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * PullToRefreshListView driven the way its screens drive it: init, setAdapter, doRefresh for the
 * first load, then onRefreshComplete + enableLoadMore on page 1, onLoadDataComplete on later
 * pages and setNoNextPage when the server reports no next page.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    private PullToRefreshListView list;
    private ArrayAdapter<String> adapter;
    /**
     * Each listener appends its own tag, so a test can check both the order and the count of
     * calls.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        list = new PullToRefreshListView(context);
        list.init(context, true);
        // Three rows, few enough that the footer stays on screen in a list 1600 pixels tall.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new ArrayList<String>(Arrays.asList("a", "b", "c")));
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                events.add("refresh");
            }
        });
        list.setOnLoadDataListener(new PullToRefreshListView.OnLoadDataListener() {
            @Override
            public void onPullRefresh() {
                events.add("pull");
            }

            @Override
            public void onLoadMore() {
                events.add("more");
            }
        });
    }

    /** Lays the list out afresh on a screen tall enough to show every row, footer included. */
    private void layout() {
        // requestLayout comes first so that measure and layout redo the pass even when the size
        // has not changed.
        list.requestLayout();
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
    }

    private int loads() {
        return Collections.frequency(events, "more");
    }

    private View footer() {
        HeaderViewListAdapter wrapper = (HeaderViewListAdapter) list.getAdapter();
        // The footer is the wrapper's last row, after the adapter's items.
        return wrapper.getView(wrapper.getCount() - 1, null, list);
    }

    private static String textOf(View row) {
        ViewGroup group = (ViewGroup) row;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                TextView text = (TextView) group.getChildAt(i);
                // A hidden text counts as "", which is how a finished header shows; null means the
                // row has no TextView.
                return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
            }
        }
        return null;
    }

    @Test
    public void doRefreshFiresTheListenersAndOneHeaderRowShiftsPositions() {
        list.setAdapter(adapter, true);
        list.doRefresh();
        // pull is reported before refresh.
        assertEquals(Arrays.asList("pull", "refresh"), events);
        assertEquals(1, list.getHeaderViewsCount());
        // Callers subtract one from a clicked position when a header is counted.
        assertEquals("a", list.getItemAtPosition(list.getHeaderViewsCount()));
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        assertEquals("正在刷新...", textOf(header));
        list.onRefreshComplete();
        assertEquals("", textOf(header));
    }

    @Test
    public void loadMoreWaitsForEnableLoadMoreAndFiresOncePerPage() {
        list.setAdapter(adapter, true);
        list.doRefresh();
        layout();
        list.onRefreshComplete();
        layout();
        // The refresh is done, but nothing loads until enableLoadMore is called.
        assertEquals(0, loads());
        assertEquals("", textOf(footer()));

        list.enableLoadMore();
        layout();
        assertEquals(1, loads());
        assertEquals("正在加载...", textOf(footer()));
        // A second layout while the first load is still open fires nothing more.
        layout();
        assertEquals(1, loads());

        // Page 2 arrives; its rows still leave the footer on screen.
        list.onLoadDataComplete(true);
        adapter.add("d");
        layout();
        assertEquals(2, loads());
    }

    @Test
    public void noLoadMoreWhileARefreshIsRunning() {
        list.setAdapter(adapter, true);
        // Load-more is enabled before the refresh starts, yet a layout during the refresh fires
        // nothing.
        list.enableLoadMore();
        list.doRefresh();
        layout();
        assertEquals(0, loads());
        list.onRefreshComplete();
        layout();
        assertEquals(1, loads());
    }

    @Test
    public void noNextPageStopsLoadingUntilARefreshEnablesItAgain() {
        list.setAdapter(adapter, true);
        list.enableLoadMore();
        layout();
        assertEquals(1, loads());
        // After setNoNextPage, neither the next layout nor a tap on the footer loads again.
        list.setNoNextPage();
        assertEquals("没有更多了", textOf(footer()));
        list.onLoadDataComplete(true);
        layout();
        footer().performClick();
        assertEquals(1, loads());

        // A refresh followed by enableLoadMore lets the next layout load again, which makes two
        // loads.
        list.doRefresh();
        list.onRefreshComplete();
        list.enableLoadMore();
        layout();
        assertEquals(2, loads());
    }

    @Test
    public void aFailedLoadIsRetriedOnlyByTappingTheFooter() {
        list.setAdapter(adapter, true);
        list.enableLoadMore();
        layout();
        // A failed load is not retried by layout; a tap on the footer retries it.
        list.onLoadDataComplete(false);
        assertEquals("加载失败，点击重试", textOf(footer()));
        layout();
        assertEquals(1, loads());
        footer().performClick();
        assertEquals(2, loads());
    }

    @Test
    public void withoutAutoLoadTheNextPageLoadsOnATap() {
        // false turns off loading on layout, which leaves a tap on the footer as the only trigger.
        list.setAdapter(adapter, false);
        list.enableLoadMore();
        layout();
        assertEquals(0, loads());
        assertEquals("点击加载更多", textOf(footer()));
        footer().performClick();
        assertEquals(1, loads());
    }
}
