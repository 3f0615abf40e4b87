/*
 * Shows one merchant, identified by the "BSUINESSID" extra, with its reviews in a pull-to-refresh
 * list. It also offers actions to like, share, write a review and open the merchant's dishes.
 * onCreate queues the detail task and starts the review list. Every task goes through addTask,
 * which attaches the single sellerListener; that listener tells answers apart by comparing the
 * task id with detailTaskId, listTaskId, commentTaskId and zanTaskId. Review pages follow
 * currentPage, which onRefresh resets to 1 and each answer replaces with the task result.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.SellerInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AddSellerShareNumTask;
import com.torleren.diyiketang.task.PingLunShangJiaTask;
import com.torleren.diyiketang.task.ShangJiaDetailTask;
import com.torleren.diyiketang.task.ShangJiaPingJiaListTask;
import com.torleren.diyiketang.task.ZanShangJiaTask;
import com.torleren.diyiketang.util.AppMetaData;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ShareUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.net.URLDecoder;
import java.util.List;

/**
 * 商家详情 for the merchant "BSUINESSID" (sic): its details, its reviews page by page, writing a
 * review with a score, a like, sharing (counted by the server) and its dishes
 * (CaiPinListActivity FROM 1).
 */
public class SellerDetailActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener {

    private String mBusinessId;
    /**
     * Starts empty and is set by showSeller. Sharing or opening the dishes before the detail
     * arrives therefore sends an empty name.
     */
    private String mName = "";
    private TextView mNameText, mInfoText;
    private ImageView mLogo;
    private EditText mCommentEdit;
    private RatingBar mScoreBar;
    private PullToRefreshListView mListView;
    /**
     * Each review is one preformatted string made of the nickname, the text and the time.
     */
    private ArrayAdapter<String> mAdapter;
    /** Next review page; 0 means there is none. */
    private int currentPage = 1;
    private int size = 10;
    /**
     * The like, review and list ids each block a second request of their kind while not -1. All
     * four are reset to -1 by either handler.
     */
    private int detailTaskId = -1, listTaskId = -1, commentTaskId = -1, zanTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_detail);
        mBusinessId = getIntent().getStringExtra("BSUINESSID");
        mNameText = (TextView) findViewById(R.id.title_name);
        mInfoText = (TextView) findViewById(R.id.seller_info);
        mLogo = (ImageView) findViewById(R.id.seller_logo);
        mCommentEdit = (EditText) findViewById(R.id.seller_comment_edit);
        mScoreBar = (RatingBar) findViewById(R.id.seller_score);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.seller_caipin).setOnClickListener(this);
        findViewById(R.id.seller_zan).setOnClickListener(this);
        findViewById(R.id.seller_share).setOnClickListener(this);
        findViewById(R.id.seller_comment_btn).setOnClickListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        mListView.init(mContext, true);
        mAdapter = new ArrayAdapter<String>(mContext, R.layout.text_item, R.id.item_text);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        // The detail loads independently of the list, and each answer is handled on its own
        // whichever comes first.
        detailTaskId = addTask(new ShangJiaDetailTask(mBusinessId));
        mListView.doRefresh();
    }

    private int addTask(BaseTask task) {
        // Every task shares sellerListener, so each answer is routed by its id, not by its
        // listener.
        task.addListener(sellerListener);
        return getEatShowApp().getTaskManager().addTask(task);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.seller_caipin:
            Intent intent = new Intent(mContext, CaiPinListActivity.class);
            intent.putExtra("FROM", 1);
            intent.putExtra("TITLE", mName);
            // The dishes screen gets the id under "BUSINESSID", spelled differently from the extra
            // this screen reads.
            intent.putExtra("BUSINESSID", mBusinessId);
            startActivity(intent);
            break;
        case R.id.seller_zan:
            if (zanTaskId == -1) {
                zanTaskId = addTask(new ZanShangJiaTask(mBusinessId));
            }
            break;
        case R.id.seller_share:
            ShareUtil.getInstance(mContext).show(mName,
                    AppMetaData.HOST_BASE_URL + "seller_detail.html?businessId=" + mBusinessId, null, v);
            // The share-count task's id is not stored, so none of the listener's branches match
            // its answer.
            addTask(new AddSellerShareNumTask(mBusinessId));
            break;
        case R.id.seller_comment_btn:
            String content = mCommentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showMessage(mContext, "请输入评价内容");
            } else if (commentTaskId == -1) {
                commentTaskId = addTask(new PingLunShangJiaTask(mBusinessId, content,
                        String.valueOf((int) mScoreBar.getRating())));
            }
            break;
        default:
            break;
        }
    }

    private TaskEventListener sellerListener = new ShowToastTaskEventListener(this) {

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == detailTaskId) {
                detailTaskId = -1;
                if (data != null) {
                    showSeller((SellerInfo) data);
                }
            } else if (taskId == listTaskId) {
                listTaskId = -1;
                // currentPage still holds the requested page. A value of 1 means this answer ends
                // a refresh, so the old reviews are cleared first.
                if (currentPage == 1) {
                    mAdapter.clear();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                if (data != null) {
                    for (CommentInfo info : (List<CommentInfo>) data) {
                        // reviews are stored URL-encoded, as CommentAdapter reads them
                        String text = info.getCommentContent();
                        try {
                            // URLDecoder turns %-escapes and "+" into text. Malformed escapes
                            // throw, and the catch then keeps the raw text.
                            text = URLDecoder.decode(text, "utf-8");
                        } catch (Exception e) {
                            // shown as stored
                        }
                        mAdapter.add(info.getNickName() + "：" + text + "\n" + info.getTime());
                    }
                }
                // The result is the next page. A result of 0 makes getCommentList mark the list as
                // ended.
                currentPage = result;
            } else if (taskId == commentTaskId) {
                commentTaskId = -1;
                ToastUtil.showMessage(mContext, "评价成功");
                mCommentEdit.setText("");
                // This is the same call onCreate uses to start the review list, so the new review
                // can show up.
                mListView.doRefresh();
            } else if (taskId == zanTaskId) {
                zanTaskId = -1;
                // The like answer only shows a toast; nothing on screen is updated.
                ToastUtil.showMessage(mContext, "点赞成功");
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == detailTaskId) {
                detailTaskId = -1;
            } else if (taskId == listTaskId) {
                listTaskId = -1;
                // On failure the page stays the same, so the next load retries that page.
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            } else if (taskId == commentTaskId) {
                commentTaskId = -1;
            } else if (taskId == zanTaskId) {
                zanTaskId = -1;
            }
        }
    };

    private void showSeller(SellerInfo info) {
        // Null fields are shown as empty text. A score that is empty or the literal "null" gets
        // the placeholder instead, and an average spend of 50 shows with a ￥ prefix.
        mName = info.getBusinessName() == null ? "" : info.getBusinessName();
        mNameText.setText(mName);
        String score = info.getBusinessScore();
        mInfoText.setText((info.getBusinessType() == null ? "" : info.getBusinessType())
                + "\n评分：" + (TextUtils.isEmpty(score) || score.equals("null") ? "暂无" : score)
                + "\n人均：" + (info.getAverageSpend() == null ? "" : "￥" + info.getAverageSpend()));
        // Without a logo URL, the layout's own image stays.
        if (!TextUtils.isEmpty(info.getBusinessLogo())) {
            ImageCache.getInstance(mContext).loadBitmapToView(mLogo, info.getBusinessLogo(), null);
        }
    }

    private void getCommentList() {
        // A pending list request blocks another one. onRefresh clears listTaskId first, so a
        // refresh still goes through and the older answer is ignored.
        if (listTaskId == -1) {
            if (currentPage == 0) {
                mListView.setNoNextPage();
                return;
            }
            listTaskId = addTask(new ShangJiaPingJiaListTask(size, currentPage, mBusinessId));
        }
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getCommentList();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        listTaskId = -1;
        getCommentList();
    }
}
