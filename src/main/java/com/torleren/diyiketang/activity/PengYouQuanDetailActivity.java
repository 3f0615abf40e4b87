/*
 * Shows one diary entry with its likes and paged comments, and lets the reader comment, like, or,
 * as its author, delete it. onCreate reads the entry from the "INFO" extra and closes at once
 * without it, then builds the list header from it and loads the first comment page. All four
 * server tasks report to one listener, which tells them apart by their task ids. currentPage
 * carries the next comment page between loads and is 0 once the last page has arrived; a new
 * comment resets it and reloads from page 1.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CommentAdapter;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.PengYouQuanInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CommentListTask;
import com.torleren.diyiketang.task.DeleteDiaryTask;
import com.torleren.diyiketang.task.PublishCommentTask;
import com.torleren.diyiketang.task.ZanDiaryTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * One diary entry of the circle ("INFO", PengYouQuanInfo): its author, text and pictures, a like
 * (ZanDiaryTask), paged comments and a comment box as SchoolReportDeailActivity has them, and for
 * the author a delete (DeleteDiaryTask) that closes the screen.
 */
public class PengYouQuanDetailActivity extends BaseActivity implements
        MyLoadDataListView.LoadDataListener, View.OnClickListener {

    private PengYouQuanInfo mInfo;
    /**
     * Id of the entry, sent with every comment, like and delete request.
     */
    private String dairyId;
    private MyLoadDataListView commentList;
    private CommentAdapter cmtAdapter;
    private EditText cmtEdit;
    private ImageView zanImg;
    private View zanLayout;
    private TextView zanNum;
    /**
     * Next comment page to load; 0 means no further page.
     */
    private int currentPage = 1;
    private int commentListTaskId = -1;
    private int publishTaskId = -1;
    private int zanTaskId = -1;
    private int deleteTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengyouquan_detail);
        mInfo = (PengYouQuanInfo) getIntent().getSerializableExtra("INFO");
        if (mInfo == null) {
            finish();
            return;
        }
        dairyId = mInfo.getDairyId();
        ((TextView) findViewById(R.id.title_name)).setText("日记详情");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.comment_send).setOnClickListener(this);
        cmtEdit = (EditText) findViewById(R.id.comment_edit);
        EatShowUserInfo me = getEatShowApp().getmUserInfo();
        // The delete control appears only when the signed-in user wrote the entry; a signed-out
        // reader or a missing id never sees it.
        if (me != null && me.getUserId() != null && me.getUserId().equals(mInfo.getUserId())) {
            View delete = findViewById(R.id.delete_diary);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        }
        View header = LayoutInflater.from(this).inflate(R.layout.pengyouquan_detail_header, null);
        fillHeader(header);
        commentList = (MyLoadDataListView) findViewById(R.id.comment_list);
        cmtAdapter = new CommentAdapter(this, dairyId, 1);
        // The header goes in before setAdapter, as older Android versions require for ListView
        // headers.
        commentList.addHeaderView(header);
        commentList.setAdapter(cmtAdapter);
        commentList.setOnLoadDataListener(this);
        getCommentList();
    }

    private void fillHeader(View header) {
        ImageView head = (ImageView) header.findViewById(R.id.head_icon);
        // The default picture shows until, or instead of, the author's logo.
        head.setImageResource(R.drawable.default_head_image);
        if (!TextUtils.isEmpty(mInfo.getUserLogo())) {
            ImageCache.getInstance(mContext).loadBitmapToView(head, mInfo.getUserLogo(),
                    ViewUtil.getHeadImageSize_40(mContext));
        }
        ((TextView) header.findViewById(R.id.nickname)).setText(decode(mInfo.getNickName()));
        ((TextView) header.findViewById(R.id.dtime)).setText(mInfo.getDairyTime());
        ((TextView) header.findViewById(R.id.content_desc)).setText(decode(mInfo.getDairyContent()));
        // dairyImage is a ";"-separated list of picture URLs, each shown full width.
        LinearLayout picList = (LinearLayout) header.findViewById(R.id.pic_list);
        if (!TextUtils.isEmpty(mInfo.getDairyImage())) {
            // Each picture gets a screen-wide slot 200 dp tall, and the same size is passed to the
            // image loader.
            int height = ViewUtil.dip2px(mContext, 200);
            ViewUtil.Size size = new ViewUtil.Size(ViewUtil.getScreenWidth(mContext), height);
            for (String url : mInfo.getDairyImage().split(";")) {
                // Empty pieces from a trailing or doubled ";" are skipped, e.g. "a.jpg;;b.jpg;"
                // yields two pictures.
                if (url.length() == 0) {
                    continue;
                }
                ImageView image = new ImageView(mContext);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                params.topMargin = ViewUtil.dip2px(mContext, 8);
                image.setLayoutParams(params);
                ImageCache.getInstance(mContext).loadBitmapToView(image, url, size);
                picList.addView(image);
            }
        }
        zanImg = (ImageView) header.findViewById(R.id.zan);
        zanNum = (TextView) header.findViewById(R.id.zan_num);
        zanLayout = header.findViewById(R.id.zan_layout);
        // A missing count shows as 0.
        zanNum.setText(mInfo.getUpCount() != null ? mInfo.getUpCount() : "0");
        // An entry already liked ("1") shows the checked icon and gets no click listener, so it
        // can't be liked again here.
        if ("1".equals(mInfo.getHaveUp())) {
            zanImg.setImageResource(R.drawable.zan_checked);
        } else {
            zanImg.setImageResource(R.drawable.zan_unchecked);
            zanLayout.setOnClickListener(this);
        }
    }

    /** Server texts arrive URL-encoded in UTF-8. */
    private static String decode(String text) {
        // Null becomes the empty string so setText never gets null.
        if (text == null) {
            return "";
        }
        try {
            // E.g. "a%20b" and "a+b" both become "a b".
            return URLDecoder.decode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this path shows the raw text only in theory.
            return text;
        }
    }

    private void getCommentList() {
        // Once the last page has arrived, the list is told there is no more instead of the server
        // being asked again.
        if (currentPage == 0) {
            commentList.setNoNextPage();
        } else {
            // Ten comments per page.
            CommentListTask task = new CommentListTask(10, currentPage, dairyId);
            task.addListener(mListener);
            commentListTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    public void onLoadMore() {
        getCommentList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.comment_send:
                String text = cmtEdit.getText().toString().trim();
                // A blank or spaces-only comment is refused with a prompt.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showMessage(mContext, R.string.no_cmt);
                } else {
                    PublishCommentTask task = new PublishCommentTask(dairyId, text, "", "");
                    task.addListener(mListener);
                    publishTaskId = getEatShowApp().getTaskManager().addTask(task);
                }
                break;
            case R.id.zan_layout:
                // Liking needs a signed-in user; otherwise the login screen opens.
                if (getEatShowApp().getmUserInfo() == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else if (zanTaskId == -1) {
                    ZanDiaryTask task = new ZanDiaryTask(dairyId);
                    task.addListener(mListener);
                    zanTaskId = getEatShowApp().getTaskManager().addTask(task);
                }
                break;
            case R.id.delete_diary:
                DeleteDiaryTask task = new DeleteDiaryTask(dairyId);
                task.addListener(mListener);
                deleteTaskId = getEatShowApp().getTaskManager().addTask(task);
                break;
            default:
                break;
        }
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == commentListTaskId) {
                // Page 1, from the first load or after posting, replaces all rows and re-enables
                // load-more.
                if (currentPage == 1) {
                    cmtAdapter.clearData();
                    commentList.enableLoadMore();
                }
                List<CommentInfo> list = (List<CommentInfo>) data;
                // A null or empty page leaves the rows unchanged.
                if (list != null && list.size() > 0) {
                    cmtAdapter.updateData(list);
                }
                // result is the next page number; 0 ends loading.
                currentPage = result;
            } else if (taskId == publishTaskId) {
                ToastUtil.showMessage(mContext, R.string.pinglun_success);
                // After a post the keyboard is hidden, the box emptied, and comments reload from
                // page 1 so the new one shows.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cmtEdit.getWindowToken(), 0);
                cmtEdit.setText("");
                currentPage = 1;
                getCommentList();
            } else if (taskId == zanTaskId) {
                // Liked once: the count goes up by one and the like takes no more taps.
                zanImg.setImageResource(R.drawable.zan_checked);
                zanLayout.setClickable(false);
                // The count is read back from the screen; e.g. "12" becomes 13, and non-numeric
                // text counts as 0, so "" becomes 1.
                int count = 0;
                try {
                    count = Integer.parseInt(zanNum.getText().toString());
                } catch (NumberFormatException e) {
                    count = 0;
                }
                zanNum.setText(String.valueOf(count + 1));
            } else if (taskId == deleteTaskId) {
                // The entry is gone, so the screen closes after the toast.
                ToastUtil.showMessage(mContext, "删除成功");
                finish();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Only a failed like is cleared here, so another tap can retry it.
            if (taskId == zanTaskId) {
                zanTaskId = -1;
            }
        }
    };
}
