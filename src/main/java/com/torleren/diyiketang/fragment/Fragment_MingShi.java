/*
 * Shows a paged, pull-to-refresh list of users that can be narrowed by school, subject and grade,
 * each picked from its own drop-down popup. Picking a filter stores it in a field and calls
 * doRefresh on the list. A refresh resets the page to 1 and sends an AnchorListTask carrying the
 * current filters. One listener class receives both the user-list and the school-list replies and
 * tells them apart by the task ids kept in fields. The number returned with each list reply
 * becomes the next page to request, and 0 stops further paging; tapping a row opens that user's
 * detail screen.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.HisDetailActivity;
import com.torleren.diyiketang.activity.SearchAnchorActivity;
import com.torleren.diyiketang.activity.data.MingShiAdapter;
import com.torleren.diyiketang.activity.data.SubjectAdapter;
import com.torleren.diyiketang.activity.data.XueXiaoAdapter;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.data.SchoolInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.AnchorListTask;
import com.torleren.diyiketang.task.SchoolListTask;
import com.torleren.diyiketang.util.NoDataUtil;
import com.torleren.diyiketang.util.PopupHelper;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Fragment_MingShi extends BaseFragment implements PullToRefreshListView.OnRefreshListener,
        PullToRefreshListView.OnLoadDataListener, View.OnClickListener {
    private Context mContext;
    private PopupHelper mGradePopWindow;
    private PopupHelper mSubjectPopWindow;
    private PopupHelper xuexiaoPopWindow;
    private PullToRefreshListView mListView;
    private MingShiAdapter mAdapter;
    private SubjectAdapter mGradeAdapter;
    private SubjectAdapter mSubjectAdapter;
    private XueXiaoAdapter xAdapter;
    /**
     * These three filter values go to AnchorListTask; null means the filter is not applied, which
     * is what the first entry of each popup selects.
     */
    private String mSchool;
    private String mGrade;
    private String mSubjectNo;
    /**
     * This is the next page to request. A value of 1 marks the next list reply as a refresh, so
     * that reply clears the old rows first; 0, taken from a reply, means there is no further page.
     */
    private int currentPage = 1;
    private int size = 10;
    /**
     * This holds the id of the pending list request, or -1 when none is pending; replies whose id
     * doesn't match it are ignored.
     */
    private int paihangbangTaskId = -1;
    /**
     * This id is used only to route the school-list reply and is not reset after that reply.
     */
    private int schoolListTaskId = -1;
    private NoDataUtil noDataUtil;
    private ImageView sousuo;
    private TextView xuexiaoText;
    private TextView kemu;
    private TextView nianji;
    private RelativeLayout chooseXueXiao;
    private RelativeLayout chooseKemu;
    private RelativeLayout chooseNianji;
    private SchoolInfo sqInfo;

    @Override
    protected int getContentViewId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mingshi_list, null);
        mContext = getActivity();
        initView(view);
        return view;
    }

    /**
     * initPopWindow runs before getSchoolList because the school reply fills xAdapter, which
     * initPopWindow creates and which must exist when that reply arrives.
     */
    private void initView(View view) {
        sousuo = (ImageView) view.findViewById(R.id.mingshi_search);
        sousuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext,
                        SearchAnchorActivity.class));
            }
        });
        chooseXueXiao = (RelativeLayout) view.findViewById(R.id.choose_xuexiao);
        chooseXueXiao.setOnClickListener(this);
        xuexiaoText = (TextView) view.findViewById(R.id.xuexiao);
        chooseKemu = (RelativeLayout) view.findViewById(R.id.choose_kemu);
        chooseKemu.setOnClickListener(this);
        kemu = (TextView) view.findViewById(R.id.kemu);
        chooseNianji = (RelativeLayout) view.findViewById(R.id.choose_nianji);
        chooseNianji.setOnClickListener(this);
        nianji = (TextView) view.findViewById(R.id.nianji);
        mListView = (PullToRefreshListView) view.findViewById(R.id.mingshi_list);
        mListView.init(mContext, true);

        mAdapter = new MingShiAdapter(mContext);
        mListView.setAdapter(mAdapter, true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions from the list count its header rows, so one is taken off when a header
                // is present; with one header, a tap on the first data row arrives as 1 and
                // becomes 0.
                if (mListView.getHeaderViewsCount() > 0) {
                    position--;
                }

                // A tap on the header itself (now -1) or past the last data row, such as on a
                // footer, is ignored.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }

                EatShowUserInfo info = (EatShowUserInfo) mAdapter
                        .getItem(position);
                String uid = info.getUserId();
                Intent intent = new Intent(mContext,
                        HisDetailActivity.class);
                // The detail screen receives the user id under the key USERID.
                intent.putExtra("USERID", uid);
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
        initPopWindow();
        getSchoolList();
        // noDataUtil is built before the first doRefresh, and the list reply handler uses it to
        // show or hide the empty view.
        View empty_view = view.findViewById(R.id.content_layout);
        noDataUtil = new NoDataUtil(mContext, empty_view);
        mListView.doRefresh();
    }

    /**
     * Each dismiss listener puts the down arrow back on its header label, undoing the up arrow set
     * in onClick. Each item click closes its popup, stores the filter, marks the selected row and
     * calls doRefresh.
     */
    private void initPopWindow() {
        mGradeAdapter = new SubjectAdapter(mContext, 2);
        mGradePopWindow = new PopupHelper(
                mContext, mGradeAdapter);
        mGradePopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                nianji.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallxiajiantou, 0);
            }
        });
        mGradePopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mGradePopWindow.dismissDropDownView();
                // Entry 0 clears the grade filter; any other entry sends its position as the
                // grade, so position 3 sends "3".
                if (position == 0) {
                    mGrade = null;
                } else {
                    mGrade = String.valueOf(position);
                }
                nianji.setText((String) mGradeAdapter.getItem(position));
                mGradeAdapter.setSelectPosition(position);
                mListView.doRefresh();
            }
        });

        mSubjectAdapter = new SubjectAdapter(mContext, 1);
        // The subject popup starts with its first entry selected and shown in the label; the grade
        // popup gets no such default here.
        mSubjectAdapter.setSelectPosition(0);
        kemu.setText((String) mSubjectAdapter.getItem(0));
        mSubjectPopWindow = new PopupHelper(mContext,
                mSubjectAdapter);
        mSubjectPopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                kemu.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.smallxiajiantou, 0);
            }
        });

        mSubjectPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                mSubjectPopWindow.dismissDropDownView();
                // Entry 0 clears the subject filter; other entries are shifted down by one, so
                // position 3 sends "2" and the first real subject is sent as "0".
                if (position == 0) {
                    mSubjectNo = null;
                } else {
                    mSubjectNo = String.valueOf(position - 1);
                }
                kemu.setText((String) mSubjectAdapter.getItem(position));
                mSubjectAdapter.setSelectPosition(position);
                mListView.doRefresh();
            }
        });

        xAdapter = new XueXiaoAdapter(mContext);
        xuexiaoPopWindow = new PopupHelper(mContext, xAdapter);
        xuexiaoPopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                xuexiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.smallxiajiantou, 0);
            }
        });

        xuexiaoPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                xuexiaoPopWindow.dismissDropDownView();
                sqInfo = (SchoolInfo) xAdapter
                        .getItem(position);
                // When getItem returns null, mSchool keeps the earlier school, and that value is
                // still shown and sent.
                if (sqInfo != null) {
                    mSchool = sqInfo.getName();
                }

                // The name is shown before the entry-0 check, so picking entry 0 still shows its
                // name while sending no school filter.
                xuexiaoText.setText(mSchool);
                if (position == 0) {
                    mSchool = null;
                }
                xAdapter.setSelectPosition(position);
                mListView.doRefresh();
            }
        });

        xuexiaoPopWindow.setOnDisMissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                xuexiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.smallxiajiantou, 0);
            }
        });
    }

    /**
     * This starts a list request for currentPage with the current filters. It does nothing while a
     * request is pending, so repeated load-more calls don't send the same page twice.
     */
    private void getPaiHaiBang() {
        if (paihangbangTaskId != -1) {
            return;
        }

        // A page of 0 can only come from an earlier reply, so the list is told there is nothing
        // more to load and no request is sent.
        if (currentPage == 0) {
            mListView.setNoNextPage();
        } else {
            // The empty string and "0" are sent unchanged with every request; the other arguments
            // are the page size, the page and the three filters.
            AnchorListTask task = new AnchorListTask(size, currentPage, "",
                    mSchool, mSubjectNo, "0", mGrade);
            task.addListener(new AnchorListener(mContext));
            // The task manager returns the id that later replies are matched against.
            paihangbangTaskId = getEatShowApp().getTaskManager().addTask(task);
        }
    }

    /**
     * Called from initView; its reply goes to the same listener class and is told apart by
     * schoolListTaskId.
     */
    private void getSchoolList() {
        SchoolListTask schoolListTask = new SchoolListTask();
        schoolListTask.addListener(new AnchorListener(mContext));
        schoolListTaskId = getEatShowApp().getTaskManager().addTask(
                schoolListTask);
    }

    /**
     * Handles replies for both the user-list and the school-list tasks, choosing the branch by
     * comparing each reply's task id with the stored ids.
     */
    class AnchorListener extends ShowToastTaskEventListener {
        public AnchorListener(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == paihangbangTaskId) {
                // The id is cleared first so the next load-more can pass the pending check in
                // getPaiHaiBang.
                paihangbangTaskId = -1;

                // currentPage still holds the page that was requested, so 1 means this reply
                // answers a refresh: old rows are dropped and loading more is allowed again. Any
                // other page finishes a load-more.
                if (currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<EatShowUserInfo> fansList = new ArrayList<EatShowUserInfo>();

                // A null result is treated as an empty page, and rows are appended only when the
                // page has entries.
                if (data != null) {
                    fansList = (List<EatShowUserInfo>) data;
                }
                if (fansList != null && fansList.size() > 0) {
                    mAdapter.updateData(fansList);
                }
                // The empty view appears only when no rows remain after this reply, so an empty
                // later page keeps the rows already loaded.
                if (mAdapter != null && mAdapter.getCount() > 0) {
                    noDataUtil.ListViewNoEmpty(mListView);
                } else {
                    noDataUtil.ListViewEmpty(mListView, null, null, -1);
                }
                // The task's result becomes the next page to ask for. After page 1, a result of 2
                // makes the next load-more fetch page 2, while 0 makes the next call stop paging.
                currentPage = result;

            } else if (taskId == schoolListTaskId) {
                if (data != null) {
                    List<SchoolInfo> schoolInfos = (List<SchoolInfo>) data;
                    // The school adapter is replaced only when the reply has entries, so an empty
                    // or null list keeps whatever it held.
                    if (schoolInfos != null && schoolInfos.size() > 0) {
                        xAdapter.clearData();
                        xAdapter.updateData(schoolInfos);
                    }
                }
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);
            // A failed list request frees the id and closes the refresh or load-more spinner, with
            // false for a failed load-more. currentPage is left as it was, so the same page is
            // requested again next time.
            if (taskId == paihangbangTaskId) {
                paihangbangTaskId = -1;
                if (currentPage == 1) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadDataComplete(false);
                }
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);

        }
    }

    /**
     * Each filter header swaps its arrow to point up and opens its popup below itself; the popup's
     * dismiss listener swaps the arrow back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_kemu:
                kemu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
                mSubjectPopWindow.showDropDownView(v);
                break;
            case R.id.choose_nianji:
                nianji.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
                mGradePopWindow.showDropDownView(v);
                break;
            case R.id.choose_xuexiao:
                xuexiaoText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.smallshangjiantou, 0);
                xuexiaoPopWindow.showDropDownView(v);
                break;
        }
    }

    /**
     * When the fragment is shown again with no rows, for example after an empty or failed first
     * load, it calls doRefresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mAdapter != null) {
                int count = mAdapter.getCount();
                if (count == 0) {
                    mListView.doRefresh();
                }
            }

        }
    }


    @Override
    public void onRefresh() {
        // Reset before requesting, so the reply takes the page-1 path and clears the old rows.
        // Any pending request is abandoned, so its reply no longer matches and is ignored.
        currentPage = 1;
        paihangbangTaskId = -1;
        getPaiHaiBang();
    }

    /**
     * Asks for currentPage, which holds the page number from the last reply.
     */
    @Override
    public void onLoadMore() {
        getPaiHaiBang();

    }

    @Override
    public void onPullRefresh() {

    }

    /**
     * Pause and resume report the page's end and start to the Umeng analytics SDK under the name
     * PaiHangFragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PaiHangFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PaiHangFragment");
    }
}
