/*
 * Shows one club's card and a list with three tabs, all on one MyLoadDataListView whose adapter is
 * swapped when the tab changes. Every request goes through addTask, which attaches the shared
 * mListener and returns the task id. Each id is kept in its own field so the listener can tell the
 * answers apart. The card and the current tab are reloaded on every resume. The posts and members
 * tabs page through tieziPage and memberPage, while the applicants tab is fetched whole. Accepting
 * or removing someone reloads the current tab, and leaving the club reloads the card.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.STMemberAdapter;
import com.torleren.diyiketang.activity.data.TieZiAdapter;
import com.torleren.diyiketang.data.ClubInfo;
import com.torleren.diyiketang.data.ContentInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.BaseTask;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.ApplySTListTask;
import com.torleren.diyiketang.task.ApplySheTuanTask;
import com.torleren.diyiketang.task.ChuLiApplyTask;
import com.torleren.diyiketang.task.ClubContentListTask;
import com.torleren.diyiketang.task.ClubDetailTask;
import com.torleren.diyiketang.task.ClubMemberListTask;
import com.torleren.diyiketang.task.STTiRenTask;
import com.torleren.diyiketang.task.TuiChuSheTuanTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.MyLoadDataListView;

import java.util.List;

/**
 * A club ("CLUBID", "NAME"): its card (ClubDetailTask) with join (ApplySheTuanTask) or, for a
 * member (isClub "1"), leave (TuiChuSheTuanTask); "发帖" opens FaTieZiActivity. Three tabs: posts
 * (ClubContentListTask), members (ClubMemberListTask; the row button removes one, STTiRenTask) and
 * applicants (ApplySTListTask; the row button accepts one, ChuLiApplyTask). The server decides who
 * may remove or accept.
 */
public class SheTuanDetailActivity extends BaseActivity implements View.OnClickListener,
        MyLoadDataListView.LoadDataListener, STMemberAdapter.OnAdapterClickListener {

    private static final int TAB_TIEZI = 0, TAB_MEMBER = 1, TAB_APPLY = 2;

    private String clubId;
    private ClubInfo clubInfo;
    private MyLoadDataListView mListView;
    private TieZiAdapter tieZiAdapter;
    private STMemberAdapter memberAdapter, applyAdapter;
    private ImageView logoImg;
    private TextView descText, countText;
    private Button joinBtn;
    private int tab = TAB_TIEZI;
    /**
     * The next page to request for posts and members; 0 means there are no more pages. Each list
     * answer's result value is stored here. size is the page length sent with both list tasks.
     */
    private int tieziPage = 1, memberPage = 1, size = 10;
    /**
     * These ids are only compared against incoming answers. They are never reset to -1, and no
     * request is blocked while one is pending.
     */
    private int detailTaskId = -1, tieziTaskId = -1, memberTaskId = -1, applyListTaskId = -1;
    private int joinTaskId = -1, quitTaskId = -1, acceptTaskId = -1, removeTaskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shetuan_detail);
        clubId = getIntent().getStringExtra("CLUBID");
        ((TextView) findViewById(R.id.title_name)).setText(getIntent().getStringExtra("NAME"));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.fatie).setOnClickListener(this);
        joinBtn = (Button) findViewById(R.id.join_btn);
        joinBtn.setOnClickListener(this);
        logoImg = (ImageView) findViewById(R.id.shetuan_logo);
        descText = (TextView) findViewById(R.id.club_desc);
        countText = (TextView) findViewById(R.id.club_count);
        tieZiAdapter = new TieZiAdapter(mContext);
        memberAdapter = new STMemberAdapter(mContext);
        // One adapter class serves both people tabs: type 1 for members and 2 for applicants. Both
        // send row-button clicks to onReceiveClick, which picks the action from the current tab.
        memberAdapter.setType(1);
        memberAdapter.setOnAdapterClickListener(this);
        applyAdapter = new STMemberAdapter(mContext);
        applyAdapter.setType(2);
        applyAdapter.setOnAdapterClickListener(this);
        mListView = (MyLoadDataListView) findViewById(R.id.list_view);
        mListView.setAdapter(tieZiAdapter);
        mListView.setOnLoadDataListener(this);
        ((RadioGroup) findViewById(R.id.tab_group)).setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An unknown checked id falls back to the posts tab.
                        tab = checkedId == R.id.tab_member ? TAB_MEMBER
                                : checkedId == R.id.tab_apply ? TAB_APPLY : TAB_TIEZI;
                        // The adapter is swapped before reload, so the first-page answer fills the
                        // list that is now on screen.
                        mListView.setAdapter(tab == TAB_MEMBER ? memberAdapter
                                : tab == TAB_APPLY ? applyAdapter : tieZiAdapter);
                        reload();
                    }
                });
    }

    /** Runs on the first show and after posting, so the card and the tab are fresh. */
    @Override
    protected void onResume() {
        super.onResume();
        // The card request is repeated on each resume, so a card changed elsewhere is shown fresh
        // on return.
        detailTaskId = addTask(new ClubDetailTask(clubId));
        reload();
    }

    /**
     * Every task shares mListener. The returned id is what the caller stores to match the answer
     * later.
     */
    private int addTask(BaseTask task) {
        task.addListener(mListener);
        return getEatShowApp().getTaskManager().addTask(task);
    }

    private void reload() {
        // Applicants have no page counter because their list always comes whole.
        if (tab == TAB_TIEZI) {
            tieziPage = 1;
        } else if (tab == TAB_MEMBER) {
            memberPage = 1;
        }
        // This undoes a setNoNextPage left by an earlier tab or an earlier last page, so that
        // onLoadMore can run again from page 1.
        mListView.enableLoadMore();
        onLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Every load on the applicants tab fetches the whole list again, and the answer replaces
        // the rows.
        if (tab == TAB_APPLY) {
            applyListTaskId = addTask(new ApplySTListTask(clubId));
        } else if ((tab == TAB_TIEZI ? tieziPage : memberPage) == 0) {
            mListView.setNoNextPage();
        } else if (tab == TAB_TIEZI) {
            tieziTaskId = addTask(new ClubContentListTask(size, tieziPage, clubId));
        } else {
            memberTaskId = addTask(new ClubMemberListTask(size, memberPage, clubId));
        }
    }

    /** The row button: remove a member on the members tab, accept one on the applicants tab. */
    @Override
    public void onReceiveClick(String userId) {
        // The same button means accept on the applicants tab and remove on the members tab. On the
        // posts tab no such rows are shown.
        if (tab == TAB_APPLY) {
            acceptTaskId = addTask(new ChuLiApplyTask(userId, clubId));
        } else {
            removeTaskId = addTask(new STTiRenTask(clubId, userId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.fatie:
                Intent intent = new Intent(mContext, FaTieZiActivity.class);
                intent.putExtra("CLUBID", clubId);
                startActivity(intent);
                break;
            case R.id.join_btn:
                EatShowUserInfo me = getEatShowApp().getmUserInfo();
                // A user who is not logged in is sent to log in, and no request is made.
                if (me == null) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else if (clubInfo != null && "1".equals(clubInfo.getIsClub())) {
                    quitTaskId = addTask(new TuiChuSheTuanTask(clubId));
                } else {
                    joinTaskId = addTask(new ApplySheTuanTask(me.getUserId(), clubId));
                }
                break;
            default:
                break;
        }
    }

    private void showClub() {
        // The logo is loaded only when the club has one; otherwise the view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(clubInfo.getClubLogo())) {
            ImageCache.getInstance(mContext).loadBitmapToView(logoImg, clubInfo.getClubLogo(),
                    ViewUtil.getHeadImageSize(mContext, 50));
        }
        descText.setText(clubInfo.getClubDesc());
        countText.setText("成员 " + clubInfo.getMemberCount() + "  帖子 " + clubInfo.getContentCount());
        joinBtn.setText("1".equals(clubInfo.getIsClub()) ? "退出" : "加入");
    }

    private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            if (taskId == detailTaskId) {
                if (data != null) {
                    clubInfo = (ClubInfo) data;
                    showClub();
                }
            } else if (taskId == tieziTaskId) {
                // On page 1 the rows are replaced; later pages are appended.
                if (tieziPage == 1) {
                    tieZiAdapter.clearData();
                }
                if (data != null) {
                    tieZiAdapter.updateData((List<ContentInfo>) data);
                }
                // The result value becomes the next page to ask for, and 0 stops further loads.
                tieziPage = result;
            } else if (taskId == memberTaskId || taskId == applyListTaskId) {
                boolean members = taskId == memberTaskId;
                STMemberAdapter adapter = members ? memberAdapter : applyAdapter;
                // The applicants list is always cleared because it arrives whole. The members list
                // is cleared only on its first page.
                if (!members || memberPage == 1) {
                    adapter.clearData();
                }
                if (data != null) {
                    adapter.updateData((List<EatShowUserInfo>) data);
                }
                if (members) {
                    memberPage = result;
                } else if (tab == TAB_APPLY) {
                    mListView.setNoNextPage();
                }
            } else if (taskId == joinTaskId) {
                // Joining only sends an application, so the card is not reloaded and the button
                // keeps 加入.
                ToastUtil.showMessage(mContext, "申请已发送");
            } else if (taskId == quitTaskId) {
                ToastUtil.showMessage(mContext, "已退出社团");
                // The card is reloaded so that isClub, the counts and the button text show the
                // user as no longer a member.
                detailTaskId = addTask(new ClubDetailTask(clubId));
            } else if (taskId == acceptTaskId || taskId == removeTaskId) {
                // After an accept or a remove, the current tab is reloaded from its first page, so
                // the changed person leaves or joins the list.
                reload();
            }
        }
    };
}
