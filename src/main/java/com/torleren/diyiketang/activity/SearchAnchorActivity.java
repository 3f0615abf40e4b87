/*
 * Runs paged anchor searches for the keyword entered in the search box and lists the results in a
 * load-more list. The keyboard's search action stores the keyword, resets currentPage to 1 and
 * calls search. Scrolling to the end calls onLoadMore, which calls search again with the page the
 * last answer returned. mListener receives both kinds of answer: it clears the adapter only for
 * page 1, appends the rows and swaps in an empty-state message when nothing is listed.
 * searchTaskId ties each answer to the latest request.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.AnchorListAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SearchAnchorTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.List;

/**
 * Searches anchors by keyword (SearchAnchorTask), 10 a page; a row opens that anchor's page.
 */
public class SearchAnchorActivity extends BaseActivity implements MyLoadDataListView.LoadDataListener {

    private EditText searchEdit;
    private MyLoadDataListView mListView;
    private AnchorListAdapter mAdapter;
    private NoDataUtil noDataUtil;
    private String keyword;
    /**
     * Next page to ask for. The completion handler replaces it with the task's result, and 0 means
     * there is no further page.
     */
    private int currentPage = 1;
    private int size = 10;
    private int searchTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_anchor);
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (MyLoadDataListView) findViewById(R.id.list_view);
        mAdapter = new AnchorListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadDataListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions include header views, so they are shifted to adapter indexes. A tap on
                // a header gives a negative index and is ignored.
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < mAdapter.getCount()) {
                    EatShowUserInfo info = (EatShowUserInfo) mAdapter.getItem(index);
                    startActivity(AnchorActivity.getIntent(mContext, info.getUserId()));
                }
            }
        });
        noDataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = searchEdit.getText().toString();
                    // The check uses the trimmed text, but the untrimmed text is what gets stored
                    // as the keyword.
                    if (text.trim().length() == 0) {
                        ToastUtil.showMessage(mContext, R.string.search_no_null);
                    } else {
                        keyword = text;
                        currentPage = 1;
                        search();
                    }
                }
                // Every editor action is reported as handled, including non-search ones.
                return true;
            }
        });
    }

    private void search() {
        // Before any search the keyword is null, so a load-more at that point sends nothing.
        if (currentPage == 0) {
            mListView.setNoNextPage();
        } else if (keyword != null) {
            SearchAnchorTask task = new SearchAnchorTask(keyword, size, currentPage);
            task.addListener(mListener);
            // A newer search replaces the id, so an older answer is ignored.
            searchTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    public void onLoadMore() {
        search();
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId != searchTaskId) {
                return;
            }
            searchTaskId = -1;
            // currentPage still holds the requested page. A value of 1 means a fresh search, so
            // old rows are dropped and load-more is switched back on before the new rows are
            // added.
            if (currentPage == 1) {
                mAdapter.clearData();
                mListView.enableLoadMore();
            }
            List<EatShowUserInfo> list = (List<EatShowUserInfo>) data;
            if (list != null && list.size() > 0) {
                mAdapter.updateData(list);
            }
            // For example, asking for page 2 may answer 3, or 0 when there is no more. With 0, the
            // next onLoadMore marks the list as ended instead of querying.
            currentPage = result;
            if (mAdapter.getCount() > 0) {
                noDataUtil.ListViewNoEmpty(mListView);
            } else {
                noDataUtil.ListViewEmpty(mListView, "没有找到相关主播", null, -1);
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == searchTaskId) {
                searchTaskId = -1;
                // Only the footer spinner is hidden. currentPage is unchanged, so the next
                // load-more retries the same page.
                mListView.setFootProgressVisible(false);
            }
        }
    };
}
