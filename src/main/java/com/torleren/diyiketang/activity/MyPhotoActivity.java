/*
 * Runs three chains of tasks on one listener, for album pages, uploads and deletes; each has its
 * own task id, with -1 meaning idle. Uploads run as a queue in uploadList. uploadNext sends the
 * head picture, a returned URL is then registered with ShangChuanZhaoPianTask, and uploadDone
 * drops the head and moves on; an empty queue reloads page 1. Deletes work the same way from a
 * copy of the adapter's checked photos, one ShanChuZhaoPianTask per photo, ending with delete mode
 * off and a reload. currentPage is the next page: each result replaces it, and it is 0 when none
 * remain.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.PhotoAdapter;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ChaKanXiangCeTask;
import com.torleren.diyiketang.task.ShanChuZhaoPianTask;
import com.torleren.diyiketang.task.ShangChuanZhaoPianTask;
import com.torleren.diyiketang.task.UploadImage;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.xiangce.PhoneMainActivity;
import com.torleren.diyiketang.util.xiangce.PhotoConstant;
import com.torleren.diyiketang.util.xiangce.PhotoImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册: the user's photos (ChaKanXiangCeTask), 15 a page. "添加" opens PhoneMainActivity, which
 * comes back here (CLEAR_TOP) with its pick in PhotoConstant.selectImageList; each picked picture
 * is uploaded (UploadImage) and added to the album (ShangChuanZhaoPianTask), one after another. A
 * long press starts delete mode; "删除" removes the checked photos (ShanChuZhaoPianTask).
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener,
        PhotoAdapter.showDelLayout {

    private PullToRefreshGridView mGridView;
    private PhotoAdapter mAdapter;
    private NoDataUtil noDataUtil;
    private View deleteLayout;
    private String mUserId;
    /**
     * Next page to fetch: 1 reloads from the top, and 0 means no page remains.
     */
    private int currentPage = 1;
    private int size = 15;
    /**
     * Each is -1 when that kind of request is idle. uploadTaskId and addTaskId are never set
     * together, because the add step starts only after uploadTaskId is cleared.
     */
    private int listTaskId = -1, uploadTaskId = -1, addTaskId = -1, deleteTaskId = -1;
    /**
     * The page the pending list request asked for. On completion it is compared with currentPage
     * to spot a request made stale by a later reset to 1.
     */
    private int listPage;
    /** Pictures still to upload, first one in progress; the adapter shows them before the album. */
    private ArrayList<PhotoImageInfo> uploadList = new ArrayList<PhotoImageInfo>();
    /**
     * Photos still to delete; deleteNext takes each one from the front as its request is sent.
     */
    private List<PhotoInfo> deleteList = new ArrayList<PhotoInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        if (getEatShowApp().getmUserInfo() != null) {
            mUserId = getEatShowApp().getmUserInfo().getUserId();
        }
        ((TextView) findViewById(R.id.title_name)).setText("我的相册");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.add_photo).setOnClickListener(this);
        findViewById(R.id.cancel_delete).setOnClickListener(this);
        findViewById(R.id.do_delete).setOnClickListener(this);
        deleteLayout = findViewById(R.id.delete_layout);
        mGridView = (PullToRefreshGridView) findViewById(R.id.photo_grid);
        mAdapter = new PhotoAdapter(mContext, mGridView);
        mAdapter.setDelLayoutShow(this);
        mGridView.setAdapter(mAdapter);
        // Starts with pull-down only; the first page's answer enables pulling up for more.
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                currentPage = 1;
                getPhotos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up fetches currentPage, which the previous answer has already advanced.
                getPhotos();
            }
        });
        noDataUtil = new NoDataUtil(mContext, findViewById(R.id.content_layout));
        getPhotos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks handed over through the static list are moved into the queue and the static list
        // is emptied, so a later resume does not upload them again.
        if (PhotoConstant.selectImageList.size() > 0) {
            uploadList.addAll(PhotoConstant.selectImageList);
            PhotoConstant.selectImageList.clear();
            showUploads();
            // If a chain is already running, the new pictures just join the queue behind it.
            if (uploadTaskId == -1 && addTaskId == -1) {
                uploadNext();
            }
        }
    }

    private void getPhotos() {
        if (currentPage == 0) {
            // No page remains: the pull spinner stops and pull-up is turned off, leaving only
            // pull-down to start over.
            mGridView.onRefreshComplete();
            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if (listTaskId == -1) {
            listPage = currentPage;
            ChaKanXiangCeTask task = new ChaKanXiangCeTask(size, currentPage, mUserId);
            task.addListener(mListener);
            listTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void uploadNext() {
        // Both ids are cleared first, so entering here from either step leaves no stale id behind.
        uploadTaskId = -1;
        addTaskId = -1;
        if (uploadList.isEmpty()) {
            // The queue is empty, so the album reloads from page 1 to show the new photos.
            currentPage = 1;
            getPhotos();
        } else {
            // The adapter covers an uploading picture with its progress overlay.
            uploadList.get(0).uploading = true;
            showUploads();
            UploadImage task = new UploadImage(uploadList.get(0).getImagePath());
            task.addListener(mListener);
            uploadTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    /** Called after the first picture's upload ended, well or not. */
    private void uploadDone() {
        if (!uploadList.isEmpty()) {
            // Removing the head drops the finished picture, whether it succeeded or failed.
            uploadList.remove(0);
        }
        showUploads();
        uploadNext();
    }

    /** The adapter keeps the list it is given and clearData empties it, so it gets a copy. */
    private void showUploads() {
        mAdapter.addUploadList(new ArrayList<PhotoImageInfo>(uploadList));
    }

    private void deleteNext() {
        deleteTaskId = -1;
        if (deleteList.isEmpty()) {
            // The queue is drained: delete mode ends and page 1 is reloaded so the removed photos
            // disappear.
            mAdapter.setDel(false);
            deleteLayout.setVisibility(View.GONE);
            currentPage = 1;
            getPhotos();
        } else {
            // Each photo is identified to the server by its URL, and remove(0) advances the queue
            // as the request goes out.
            ShanChuZhaoPianTask task = new ShanChuZhaoPianTask(deleteList.remove(0).getPhotoURL());
            task.addListener(mListener);
            deleteTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    @Override
    public void show() {
        // Called by the adapter; the bottom delete bar shows exactly while the adapter is in
        // delete mode.
        deleteLayout.setVisibility(mAdapter.isDel() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_photo:
                startActivity(new Intent(mContext, PhoneMainActivity.class));
                break;
            case R.id.cancel_delete:
                mAdapter.setDel(false);
                mAdapter.notifyDataSetChanged();
                deleteLayout.setVisibility(View.GONE);
                break;
            case R.id.do_delete:
                if (deleteTaskId == -1) {
                    // The checked photos are copied so that later changes to the adapter's list do
                    // not alter the running queue; a tap while deletes are running is ignored.
                    deleteList = new ArrayList<PhotoInfo>(mAdapter.getDelList());
                    deleteNext();
                }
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
            if (taskId == listTaskId) {
                listTaskId = -1;
                // For example, page 2 is pending when an upload chain ends and resets currentPage
                // to 1. The page-2 answer is then thrown away and page 1 is requested instead.
                if (listPage != currentPage) {
                    getPhotos();
                    return;
                }
                mGridView.onRefreshComplete();
                if (currentPage == 1) {
                    // After clearing, the queued uploads are handed back so pictures still
                    // uploading stay visible.
                    mAdapter.clearData();
                    showUploads();
                    // BOTH enables pull-up once the first page is in.
                    mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                List<PhotoInfo> list = (List<PhotoInfo>) data;
                if (list != null && list.size() > 0) {
                    mAdapter.updateData(list);
                }
                // The result is the next page to load; 0 makes the next pull-up just close the
                // spinner.
                currentPage = result;
                if (mAdapter.getCount() == 0) {
                    noDataUtil.GridViewEmpty(mGridView, "还没有照片", "点击右上角添加", -1);
                } else {
                    noDataUtil.GridViewNoEmpty(mGridView);
                }
            } else if (taskId == uploadTaskId) {
                // Only a JSON object with an imageURL counts as a finished upload; anything else
                // moves on to the next picture without adding this one to the album.
                String url = data instanceof JSONObject ? ((JSONObject) data).getString("imageURL") : null;
                if (url == null) {
                    uploadDone();
                } else {
                    // uploadTaskId is cleared before the add step starts, so exactly one of the
                    // two ids is set at a time.
                    uploadTaskId = -1;
                    ShangChuanZhaoPianTask task = new ShangChuanZhaoPianTask(url);
                    task.addListener(mListener);
                    addTaskId = getEatShowApp().getTaskManager().addTask(task);
                }
            } else if (taskId == addTaskId) {
                uploadDone();
            } else if (taskId == deleteTaskId) {
                deleteNext();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == listTaskId) {
                listTaskId = -1;
                mGridView.onRefreshComplete();
            } else if (taskId == uploadTaskId || taskId == addTaskId) {
                // A failed picture is dropped; the rest go on.
                uploadDone();
            } else if (taskId == deleteTaskId) {
                // A failed delete is skipped and the remaining photos continue.
                deleteNext();
            }
        }
    };
}
