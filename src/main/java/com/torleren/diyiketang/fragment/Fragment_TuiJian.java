/*
 * Builds a recommendation feed on a pull-to-refresh list. One adapter is filled by several
 * background requests sent to the app's task manager. Each request stores the id that addTask
 * returns in its own field. A single listener class then routes every completion or error by
 * comparing the incoming id with those fields. A refresh fetches the video list first, and only
 * after its reply arrives is the live list requested and appended. Creating the view also requests
 * the user's details, which can redirect to a phone-binding screen, and the advertisement banner.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BandDingActivity;
import com.torleren.diyiketang.activity.SearchActivity;
import com.torleren.diyiketang.activity.data.ListViewAdapter;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.FoodInfo;
import com.torleren.diyiketang.data.VideoParentInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.task.FoodListTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.LiveListTask;
import com.torleren.diyiketang.task.VideoListTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.LoadingFrameView;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_TuiJian extends BaseFragment implements PullToRefreshListView.OnRefreshListener {

    private Context mContext;
    private PullToRefreshListView mListView;
    private LoadingFrameView frameView;
    /**
     * Task ids for the video-list and advertisement requests, where -1 means none is recorded.
     * advertiseId goes back to -1 when its reply or error arrives, and that is what lets getAdList
     * submit again.
     */
    private int getVideoListTaskId = -1, advertiseId = -1;
    private ListViewAdapter mListViewAdapter;
    private List<AdvertiseInfo> adList = new ArrayList<AdvertiseInfo>();
    private int getfoodlistTaskId = -1;
    /**
     * Checked by getAdList: when it is 0, the list is marked as having no next page and no ad
     * request is sent. onRefresh sets it back to 1.
     */
    private int currentPageAll = 1;
    public String schoolName = "";
    private int shouyeliveTaskId = -1;
    private LinearLayout search_ll;
    /**
     * Page number passed to the live-list request, together with size below; with these values it
     * asks for page 1 of 4 entries.
     */
    private int currentPage = 1;
    private int size = 4;
    private String localstring;
    private String pay_success = "";
    private String areaid;
    private TextView ok_btn, title, neirong;
    private PopupWindow qidaiPop;
    private View inflate;
    private WindowManager.LayoutParams lp;
    /**
     * True while the fragment is visible. onResume reloads an empty list only when this is set,
     * and onHiddenChanged keeps it in step.
     */
    private boolean isShow;

    @Override
    protected int getContentViewId() {
        // Returns 0 because the layout is inflated directly in onCreateView below.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuijian, null);
        mContext = getActivity();
        // initView must run before initData, because initData's requests report back into the list
        // and adapter that initView creates.
        initView(view);
        initData();
        isShow = true;
        return view;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    private void initView(View view) {
        // The cached value is copied only when it is non-empty; otherwise the field keeps its
        // empty default.
        if (!TextUtils.isEmpty(EatShowApp.getACache().getAsString("pay_success"))) {
            pay_success = EatShowApp.getACache().getAsString("pay_success");
        }

        // Takes the school name from the current user when one is held. Otherwise the field keeps
        // its empty default or whatever setSchoolName stored.
        if (getEatShowApp().getmUserInfo() != null) {
            schoolName = getEatShowApp().getmUserInfo().getSchoolName();
        }
        search_ll = (LinearLayout) view.findViewById(R.id.mymessage);
        search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
        frameView = (LoadingFrameView) view.findViewById(R.id.fram_layout);
        // The loading indicator stays up until a video-list reply calls delayShowContainer, or an
        // error swaps in the error view.
        frameView.setProgressShown(true);
        localstring = EatShowSetting.getInstance(mContext).getLocal();

        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mListView.init(mContext, true);
        mListViewAdapter = new ListViewAdapter(mContext);
        mListView.setAdapter(mListViewAdapter, true);
        mListView.setOnRefreshListener(this);
        // Triggers the list's refresh straight away, so the feed starts loading without a user
        // pull.
        mListView.doRefresh();
    }


    private void initData() {
        getUserDetail();
        getAdList();
    }

    private void getLiveList() {
        // Requests page currentPage of size live entries. The listener matches the reply through
        // shouyeliveTaskId and appends it with addZhiboList.
        LiveListTask task = new LiveListTask(
                size,
                currentPage,
                null, null,
                2, "", "", "", "", "", "0", "2");
        task.addListener(new VideoListListner(mContext));
        shouyeliveTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    /**
     * 获取用户个人详情
     */
    private int detailTaskId = -1;

    /**
     * Fetches the user's profile; the listener opens the binding screen when the returned phone
     * number is empty. Failures of this task never show the error view.
     */
    private void getUserDetail() {
        GetUserDetailTask task = new GetUserDetailTask();
        task.addListener(new VideoListListner(mContext));
        detailTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    /**
     * 获取广告栏信息
     */
    private void getAdList() {
        // Allows one ad request at a time: advertiseId stays set until the listener clears it on
        // completion or error.
        if (advertiseId == -1) {
            if (currentPageAll == 0) {
                mListView.setNoNextPage();
            } else {
                AdvertisementTask adtask = new AdvertisementTask("2", "7");
                adtask.addListener(new VideoListListner(mContext));
                advertiseId = getEatShowApp().getTaskManager().addTask(adtask);
            }
        }
    }

    /**
     * Each call overwrites getVideoListTaskId, so the listener handles only the reply to the most
     * recent video request.
     */
    public void getViewList() {
        VideoListTask task = new VideoListTask("", "", "2");
        task.addListener(new VideoListListner(mContext));
        getVideoListTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    /**
     * Re-reads the saved location on every call, so a location changed after creation is the one
     * sent with the food request.
     */
    public void getfoodList() {
        localstring = EatShowSetting.getInstance(mContext).getLocal();
        PalLog.e("切换后的城市", localstring);
        FoodListTask ftask = new FoodListTask(10, 1, localstring);
        ftask.addListener(new VideoListListner(mContext));
        getfoodlistTaskId = getEatShowApp().getTaskManager().addTask(ftask);
    }


    /**
     * Shows a modal phone-binding prompt that is the screen width minus 100 pixels wide. Its
     * button dismisses the prompt and opens the binding screen.
     */
    private void getPopwindow() {
        inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_jpush, null);
        ok_btn = (TextView) inflate.findViewById(R.id.ok_btn);
        title = (TextView) inflate.findViewById(R.id.title);
        neirong = (TextView) inflate.findViewById(R.id.neirong);
        title.setText("绑定手机号");
        neirong.setText("您的账号未绑定手机号，请先绑定");
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (qidaiPop != null) {
                    qidaiPop.dismiss();
                    JumperUtils.JumpTo(getActivity(),BandDingActivity.class);
                }
            }
        });

        WindowManager wm = getActivity().getWindowManager();
        //获取屏幕的宽高
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();

        // 设置PopuWindow的View
        qidaiPop = new PopupWindow(inflate, width - 100, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置PopuWindow弹出窗体的背景
        qidaiPop.setBackgroundDrawable(new ColorDrawable());
        // 设置PopuWindow弹出窗体可点击
        qidaiPop.setTouchable(true);
        // 设置PopupWindow可触摸补丁区域
        qidaiPop.setOutsideTouchable(false);
        //设置popupwindow获取焦点
        qidaiPop.setFocusable(true);

        lp = getActivity().getWindow().getAttributes();
        // Dims the activity window to half opacity before showing the popup. The dismiss listener
        // below restores full opacity, so every way of closing the popup undoes the dimming.
        lp.alpha = 0.5f;
        getActivity().getWindow().setAttributes(lp);
        qidaiPop.showAtLocation(inflate, Gravity.CENTER | Gravity.CENTER, 0, 0);
        // 设置popupwindow关闭监听，当popupwindow关闭后，背景恢复1f
        qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });


    }


    /**
     * A new instance is created for each request, but all of them dispatch the same way, by
     * comparing taskId with the id fields. A reply whose id has since been overwritten matches no
     * branch and is ignored.
     */
    class VideoListListner extends ShowToastTaskEventListener {
        public VideoListListner(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == getVideoListTaskId) {
                frameView.delayShowContainer(true);

                // Clears the adapter before filling it, so a refresh replaces the shown feed
                // instead of appending to it.
                mListViewAdapter.clearData();
                mListView.onRefreshComplete();
                // The live list is requested only after a non-null video reply, so its rows come
                // after the videos. A null reply leaves the list empty and requests nothing more.
                if (data != null) {
                    List<VideoParentInfo> pinfoList = (List<VideoParentInfo>) data;
                    if (pinfoList != null && pinfoList.size() > 0) {
                        mListViewAdapter.updateData(pinfoList);
                    }
                    // 此处查询直播列表
                    getLiveList();
                }
            } else if (detailTaskId == taskId) {
                if (data != null) {
                    EatShowUserInfo userInfo = (EatShowUserInfo) data;
                    // A null or empty phone number sends the user straight to the binding screen.
                    if (TextUtils.isEmpty(userInfo.getPhoneNum())) {
                        JumperUtils.JumpTo(mContext, BandDingActivity.class);
                    }
                }
            } else if (taskId == advertiseId) {
                // Cleared first so that getAdList can submit again later.
                advertiseId = -1;
                if (data != null) {
                    adList = (List<AdvertiseInfo>) data;
                    mListViewAdapter.addImageView(adList);
                }
            } else if (taskId == getfoodlistTaskId) {
                if (data != null) {
                    List<FoodInfo> list = new ArrayList<>();
                    JSONObject jsonString = (JSONObject) data;
                    int currentPage = jsonString.getIntValue("currentPage");
                    int pageCount = jsonString.getIntValue("pageCount");
                    if (currentPage < pageCount) {
                        currentPage = currentPage + 1;
                    }
                    // The area id from the reply goes to the adapter before the rows. The "list"
                    // string is then parsed with fastjson into FoodInfo objects and appended.
                    areaid = jsonString.getString("areaId");

                    mListViewAdapter.setAreaId(areaid);

                    List<FoodInfo> mfoodlist = JSON.parseArray(jsonString.getString("list"), FoodInfo.class);
                    mListViewAdapter.addFoodList(mfoodlist);
                }
            } else if (taskId == shouyeliveTaskId) {
                // Starts from an empty list, so a null reply appends nothing.
                List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
                if (data != null) {
                    fansList = (List<EatShowUserInfo>) data;
                }
                if (fansList != null && fansList.size() > 0) {
                    mListViewAdapter.addZhiboList(fansList);
                }

            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // Profile and live-list failures get only the base class handling. Any other failure
            // shows the error view, and clicking it reloads the ads and videos.
            if (taskId != detailTaskId && taskId != shouyeliveTaskId) {
                frameView.setErrorShown(true, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        frameView.setProgressShown(true);
                        getAdList();
                        getViewList();
                    }
                });
            }
            // Ends the pull indicator on every failure, so the list does not stay in the
            // refreshing state.
            mListView.onRefreshComplete();
            // A failed ad request clears advertiseId so ads can be retried, and still loads the
            // video list. A failed food request also falls back to loading videos.
            if (taskId == advertiseId) {
                advertiseId = -1;
                getViewList();
            } else if (taskId == getfoodlistTaskId) {
                getViewList();
            } else if (taskId == getVideoListTaskId) {

            }
        }
    }


    @Override
    public void onRefresh() {
        // Resets the counter so getAdList is not blocked by a 0 value, then reloads only the video
        // list; the live list follows from its reply.
        currentPageAll = 1;
        getViewList();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isShow = true;
            // Coming back into view reloads only when the adapter is empty, so a feed that is
            // already filled is kept.
            if (mListViewAdapter != null && mListViewAdapter.getCount() == 0) {
                mListView.doRefresh();
            }
        } else {
            isShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on resume only while the fragment is visible and its list is still empty.
        if (isShow) {
            if (mListViewAdapter != null && mListViewAdapter.getCount() == 0) {
                mListView.doRefresh();
            }
        }
    }
}
