/*
 * Shows a paged list of users loaded by StudentListTask, along with search, new-friend and
 * recommended-alumni entries and a long-press delete menu. Refresh sets the page to 1 and
 * getTuijianList queues a request when none is pending and the page is not 0; load-more requests
 * the stored page. One listener class serves every task and routes each reply by comparing its id
 * with the four stored task ids. List replies fill the adapter and swap which views are visible.
 * An empty list triggers a recommendations request, and a finished delete reloads page 1. The root
 * view is inflated once and reused by later onCreateView calls.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.NewFriendActivity;
import com.torleren.diyiketang.activity.RecommendAlumnusActivity;
import com.torleren.diyiketang.activity.SearchChiBanActivity;
import com.torleren.diyiketang.activity.data.FriendAdapter;
import com.torleren.diyiketang.activity.data.RecommendFriendAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AddFriendTask;
import com.torleren.diyiketang.task.DeleteFriendsTask;
import com.torleren.diyiketang.task.StudentListTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 推荐
 */
public class TuiJianFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadDataListener{
    private Context mContext;
    private View view;
    private PullToRefreshListView mListView;
    private FriendAdapter mAdapter;
    /**
     * Next page to request. It is reset to 1 by refresh and after a delete, and is otherwise taken
     * from each list reply. A value of 0 means no more pages.
     */
    private int currentPage =1;
    private int size =30;
    /**
     * This is true after onCreateView and whenever the fragment is shown, and false while it is
     * hidden. onResume refreshes only when it is true.
     */
    private boolean isShow;
    private ImageView sousuo;
    private RelativeLayout newFriendLayout,recommendalumnus;
    private LinearLayout gridviewLayout ;
    private RecommendFriendAdapter recommendFriendAdapter ;
    private GridView recommendList;
    private TextView changeFriends;
    private View line;

    /**
     * -1 means no list request is pending. getTuijianList queues nothing otherwise.
     */
    private int mTuijianListTaskId = -1 ;
    /**
     * The next three ids are stored only so the listener can tell replies apart. None of them is
     * cleared after its reply.
     */
    private int recommendTaskId = -1 ;
    private int addFriendTaskId = -1;
    private int deleteFriendTaskId = -1;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent on the first call only, so scroll state and adapter
        // survive recreation of the fragment's view.
        if (view == null) {
            view = inflater.inflate(R.layout.tuijianfragment, null);
            mContext = getActivity();
            initView(view);
        }

        // The reused view can still be attached to the previous container. Adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        isShow = true ;
        return view;
    }

    private void initView(View view) {
        sousuo = (ImageView) view.findViewById(R.id.search);
        sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext,SearchChiBanActivity.class));
            }
        });
        recommendFriendAdapter = new RecommendFriendAdapter(mContext);
        newFriendLayout = (RelativeLayout) view.findViewById(R.id.newfriend_layout);
        recommendalumnus = (RelativeLayout) view.findViewById(R.id.recommend_alumnus_layout);
        line = view.findViewById(R.id.line);
        newFriendLayout.setOnClickListener(this);
        recommendalumnus.setOnClickListener(this);

        mListView = (PullToRefreshListView)view.findViewById(R.id.tuijian_list);
        mListView.init(mContext,true);
        mListView.setOnCreateContextMenuListener(this);
        registerForContextMenu(mListView);

        mAdapter = new FriendAdapter(mContext);
        mListView.setAdapter(mAdapter,false);
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        mListView.doRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.newfriend_layout:
                //新的朋友
                Intent new_friden_intent = new Intent(mContext , NewFriendActivity.class);
                startActivity(new_friden_intent);
                break;
            case R.id.recommend_alumnus_layout:
                //推荐校友
                Intent recommend_alumns_intent = new Intent(mContext , RecommendAlumnusActivity.class);
                startActivity(recommend_alumns_intent);
                break;
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isShow = true ;
            if (mAdapter != null){
                // Every return to view reloads page 1, even when rows are already shown.
                mListView.doRefresh();
            }
        } else {
            isShow = false ;
        }
    }
    //获取推荐校友的列表
    private void getRecommendFriend() {
        // This uses the same constructor as the list request: size 9, page 1, and a final argument
        // of 1 where the list request passes 0.
        StudentListTask task = new StudentListTask(9, 1, 1);
        task.addListener(new MyListener(mContext));
        recommendTaskId = getEatShowApp().getTaskManager().addTask(task);
    }
    //添加好友
    private void addFriend(String userId, boolean isEnd) {
        AddFriendTask task = new AddFriendTask(userId);
        task.addListener(new MyListener(mContext));
        // Only a call with isEnd true records its id, so when several adds are sent only that one
        // produces the "request sent" toast.
        if (isEnd) {
            addFriendTaskId = getEatShowApp().getTaskManager().addTask(task);
        } else {
            getEatShowApp().getTaskManager().addTask(task);
        }
    }

    private void getTuijianList(){
        if (mTuijianListTaskId == -1){
            // The last reply returned 0 as the next page, so the list is told there is nothing
            // more.
            if (currentPage == 0){
                mListView.setNoNextPage();
            }else {
                StudentListTask task = new StudentListTask(size,currentPage,0);
                task.addListener(new MyListener(mContext));
                mTuijianListTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }

    @Override
    public void onPullRefresh() {

    }

    @Override
    public void onLoadMore() {
        getTuijianList();
    }

    @Override
    public void onRefresh() {
        currentPage =1 ;
        // The pending id is cleared so that a refresh is never blocked by an earlier list request.
        mTuijianListTaskId = -1 ;
        getTuijianList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This page-end event pairs with the page-start event in onResume under the same page
        // name.
        MobclickAgent.onPageEnd("TuijianFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TuijianFragment");
        // The adapter check ensures initView has run, so mListView exists.
        if (isShow && mAdapter != null){
            mListView.doRefresh();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // Position is shifted past the header row. After that, the two fixed rows (0, 1) and indices past the end
        // get no menu.
        if (mListView.getHeaderViewsCount() > 0) {
            position--;
        }
        // For example, with a header, a long-press at list position 3 becomes index 2, the first
        // row that gets a menu.
        if (position < 2 || position >= mAdapter.getCount()) {
            return;
        }
        menu.setHeaderTitle(R.string.prompt);
        menu.add(0, 0, 0, R.string.delete);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;
        if (mListView.getHeaderViewsCount() > 0) {
            position--;
        }
        // The bounds are rechecked here because the list may have reloaded between opening the
        // menu and choosing the item.
        if (position < 2 || position >= mAdapter.getCount()) {
            return false;
        }
        // Id 0 is the single delete entry added in onCreateContextMenu.
        if (item.getItemId() == 0) {
            EatShowUserInfo cinfo = (EatShowUserInfo) mAdapter
                    .getItem(position);
            if (cinfo != null) {
                deleteFriend(cinfo.getUserId());
            }
        }
        return super.onContextItemSelected(item);
    }

    private void deleteFriend(String userId) {
        DeleteFriendsTask task = new DeleteFriendsTask(userId);
        task.addListener(new MyListener(mContext));
        // When this task finishes, the listener reloads page 1.
        deleteFriendTaskId = getEatShowApp().getTaskManager().addTask(task);
    }

    class MyListener extends ShowToastTaskEventListener {
        public MyListener(Context context) {
            super(context);
        }

        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            // The list id is checked first, then recommendations, add and delete. A reply matching
            // none of them is ignored.
            if (taskId == mTuijianListTaskId){
                mTuijianListTaskId = -1 ;
                if (currentPage == 1){
                    // On page 1 the old rows are cleared before the new ones are added, so a
                    // refresh replaces the list.
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                }else {
                    mListView.onLoadDataComplete(true);
                }
                List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
                if (data != null) {
                    fansList = (List<EatShowUserInfo>) data;
                }
                if (fansList != null && fansList.size() > 0) {
                    mAdapter.updateData(fansList);
                }
                // With no users at all, the list is hidden, recommendations are requested, and the
                // new-friend and alumni rows with their separator are shown. Otherwise those rows
                // are made invisible, which keeps their space in the layout.
                if (mAdapter.getCount() < 1){
                    mListView.setVisibility(View.GONE);
                    getRecommendFriend();
                    line.setVisibility(View.VISIBLE);
                    newFriendLayout.setVisibility(View.VISIBLE);
                    recommendalumnus.setVisibility(View.VISIBLE);
                }else {
                    line.setVisibility(View.INVISIBLE);
                    newFriendLayout.setVisibility(View.INVISIBLE);
                    recommendalumnus.setVisibility(View.INVISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                }
                // The task's result becomes the next page to load. A result of 0 makes
                // getTuijianList stop paging.
                currentPage = result;
            } else if (taskId == recommendTaskId){
                List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();
                if (data != null) {
                    fansList = (List<EatShowUserInfo>) data;
                }
                // Each recommendations reply replaces the previous set, and a null reply leaves
                // the set empty.
                recommendFriendAdapter.clearData();
                recommendFriendAdapter.updateData(fansList);
            }else if (taskId == addFriendTaskId) {
                ToastUtil.showMessage(mContext,
                        R.string.apply_to_friend_alreay_send);
            } else if (taskId == deleteFriendTaskId) {
                // The pending list id is not cleared here, so if a list request is still in flight
                // this reload queues nothing.
                currentPage = 1;
                getTuijianList();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            if (taskId == mTuijianListTaskId){
                // The pending id is cleared and the page kept, so the next refresh or load-more
                // retries the same page.
                mTuijianListTaskId = -1 ;
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            }else if (taskId == recommendTaskId){

            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    }
}
