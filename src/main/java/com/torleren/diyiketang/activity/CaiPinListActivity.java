/*
 * Lists the dishes of one business in a paged pull-to-refresh list, in one of three modes chosen
 * by the FROM extra. Mode 1 only views dishes and opens a tapped dish's large image. Mode 2 lets
 * the user pick dishes, preselected from a newline-joined string, and returns the picks to the
 * caller. Mode 3 opens a tapped dish for editing and offers deletion from a long-press menu. Page
 * loads and deletions share cityListenter; a finished delete reloads from page 1, and every resume
 * reloads the list, so the list shows changes made on the create or edit screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.CaiPinAdapter;
import com.torleren.diyiketang.data.CaiPinInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CaiPinListTask;
import com.torleren.diyiketang.task.DishDeleteTask;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CaiPinListActivity extends BaseActivity implements
        PullToRefreshListView.OnRefreshListener, PullToRefreshListView.OnLoadDataListener ,View.OnClickListener{
    private PullToRefreshListView mListView;
    private Context mContext;
    /**
     * -1 when no page request is pending.
     */
    private int listTaskId = -1;
    private int currentPage = 1;
    private int size = 10;
    private CaiPinAdapter mAdapter;
    private TextView back, titleTextView, sureText;
    private String mTitle,businessId,caipin_select;
    private int from;//来源：1查看菜品，2选择菜品，3管理推荐菜
    /**
     * Dish names preselected in mode 2, taken from the SELECT_CAIPIN extra.
     */
    private List<String> select_caipin_list = new ArrayList<String>();
    private Button createDishBtn;
    private LinearLayout footLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.caipinlist);
        mContext = this;

        initView();
    }

    private void initView() {

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("TITLE");
        businessId = intent.getStringExtra("BUSINESSID");
        // Defaults to 1 (view only) when the extra is absent.
        from = intent.getIntExtra("FROM",1);
        caipin_select = intent.getStringExtra("SELECT_CAIPIN");
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = (TextView)findViewById(R.id.shangjia_name);
        sureText = (TextView)findViewById(R.id.sure_btn);
        footLayout = (LinearLayout)findViewById(R.id.foot_layout);
        createDishBtn = (Button)findViewById(R.id.create_new_caipin);
        createDishBtn.setOnClickListener(this);
        if(from == 1){
            titleTextView.setText(mTitle);
            mAdapter = new CaiPinAdapter(mContext,false);
            sureText.setVisibility(View.GONE);
            footLayout.setVisibility(View.GONE);
        }else if(from == 2){
            titleTextView.setText(R.string.choose_caipin);
            mAdapter = new CaiPinAdapter(mContext,true);
            sureText.setVisibility(View.VISIBLE);
            footLayout.setVisibility(View.VISIBLE);
            if(!ViewUtil.isNull(caipin_select)){
                // The incoming selection is one string with entries separated by "\n"; for
                // example, "A\nB" preselects A and B. The confirm handler produces the same
                // format, so a returned value can be passed back in unchanged.
                String[] arr = caipin_select.split("\n");
                for(int a = 0; a < arr.length;a++){
                    select_caipin_list.add(arr[a]);
                }
                mAdapter.setSelectCaipin(select_caipin_list);
            }
        }else if(from == 3){
            titleTextView.setText(R.string.recommend_dish);
            mAdapter = new CaiPinAdapter(mContext,false);
            sureText.setVisibility(View.GONE);
            footLayout.setVisibility(View.VISIBLE);
        }
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> select = mAdapter.getSelectCaipin();
                String selectCaipin ="";
                // Joins the picks with "\n" and adds no trailing separator, so [A, B, C] gives
                // "A\nB\nC". An empty selection gives "" and the label "已选择0道菜".
                for(int i = 0; i < select.size();i++){
                    selectCaipin += select.get(i);
                    if(i != select.size() - 1){
                        selectCaipin += "\n";
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("SELECTCAIPIN",selectCaipin);
                intent.putExtra("SELECT_ALREADY","已选择" + select.size() + "道菜");
                // Hands the joined string and the count label back to the caller with RESULT_OK
                // before the screen closes.
                setResult(RESULT_OK,intent);
                mAdapter.clearCaipin();//清除选中的菜品
                finish();
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.caipin_list);
        mListView.init(mContext, true);
        mListView.setAdapter(mAdapter, true);
        // Only modes 1 and 3 register an item click here; mode 2 registers none.
        if(from == 1) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    // Removes the header offset, so a tap on the header or footer row fails the
                    // bounds check and is ignored.
                    if (mListView.getHeaderViewsCount() > 0) {
                        position = position - 1;
                    }
                    if (position >= 0 && position < mAdapter.getCount()) {
                            CaiPinInfo fdinfo = (CaiPinInfo) mAdapter.getItem(position);
                            String bigImage = fdinfo.getDishBigLogo();
                            ArrayList<String> adlist = new ArrayList<String>();
                            adlist.add(bigImage);
                            Intent intent = new Intent(mContext, ShowBigImageActivity.class);
                            intent.putExtra("photoList", adlist);
                            intent.putExtra("currentPosition", 0);
                            startActivity(intent);
                    }
                }
            });
        }else if(from == 3){
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                    if (mListView.getHeaderViewsCount() > 0) {
                        position = position - 1;
                    }
                    if (position >= 0 && position < mAdapter.getCount()) {
                        CaiPinInfo fdInfo = (CaiPinInfo) mAdapter.getItem(position);
                        Intent update_intent = new Intent(mContext,CreateDishActivity.class);
                        // FROM 2 opens the editor in edit mode with the tapped dish; onClick uses
                        // FROM 1 to create a new dish. Passing CaiPinInfo as an extra requires it
                        // to be Serializable or Parcelable.
                        update_intent.putExtra("FROM",2);
                        update_intent.putExtra("DISHINFO",fdInfo);
                        startActivity(update_intent);
                    }
                }
            });
            // The context menu is registered only in mode 3, so deletion is offered only there.
            mListView.setOnCreateContextMenuListener(this);
        }

        mListView.setOnRefreshListener(this);
        mListView.setOnLoadDataListener(this);
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;

        // Uses the same header offset as the click handlers; the menu gets items only for real
        // rows, so a long-press on the header or footer shows no menu.
        if(mListView.getHeaderViewsCount() > 0) {
            position = position-1;
        }
        if(position >= 0 && position < mAdapter.getCount()) {
            menu.setHeaderTitle(R.string.prompt);
            // Item ID 0 is the value onContextItemSelected checks before it deletes.
            menu.add(0, 0, 0, R.string.delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = info.position;

        if (mListView.getHeaderViewsCount() > 0) {
            position = position - 1;
        }
        // Returns false for header or footer rows; for a real row it deletes when item 0 was
        // chosen, then defers to super.
        if(position >= 0 && position < mAdapter.getCount()) {
            if (item.getItemId() == 0) {
                CaiPinInfo cinfo = (CaiPinInfo)mAdapter.getItem(position);
                if(cinfo != null){
                    deleteOneDish(cinfo.getDishId());
                }
            }
            return super.onContextItemSelected(item);
        }
        return false;
    }
    /**
     * -1 when no delete is pending; a new delete overwrites the ID, so only the latest one is
     * tracked.
     */
    private int deleteTaskId = -1;
    private void deleteOneDish(String dishId){
        DishDeleteTask deleteTask = new DishDeleteTask(dishId);
        deleteTask.addListener(cityListenter);
        // Shares the listener used for page loads; the handler tells the two kinds of task apart
        // by their IDs.
        deleteTaskId = getEatShowApp().getTaskManager().addTask(deleteTask);
    }

    private TaskEventListener cityListenter = new ShowToastTaskEventListener(this){
        @SuppressWarnings("unchecked")
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);

            if(taskId == listTaskId) {
                listTaskId = -1;

                // Page 1 means a fresh load, so the old rows are cleared and load-more is enabled
                // again.
                if(currentPage == 1) {
                    mAdapter.clearData();
                    mListView.onRefreshComplete();
                    mListView.enableLoadMore();
                } else {
                    mListView.onLoadDataComplete(true);
                }
                List<CaiPinInfo> fansList = new ArrayList<CaiPinInfo>();
                if(data != null){

                    fansList = (List<CaiPinInfo>) data;
                }
                if(fansList != null && fansList.size() > 0) {
                    mAdapter.updateData(fansList);
                }
                // The task's result becomes the next page; 0 makes the next load-more call mark
                // the end of the list.
                currentPage = result;
            }else if(taskId == deleteTaskId){
                deleteTaskId = -1;
                currentPage = 1;
                getCityList();
            }
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            super.handleTaskError(taskId, errorCode, errorMsg);

            if(taskId == listTaskId) {
                listTaskId = -1;

                if(currentPage == 1) {
                    mListView.onRefreshComplete();

                } else {
                    mListView.onLoadDataComplete(false);
                }
            }else if(taskId == deleteTaskId){
                // A failed delete only clears its ID; the list is not reloaded.
                deleteTaskId = -1;
            }
        }

        @Override
        public void handleTaskMessage(int taskId, Object data) {
            super.handleTaskMessage(taskId, data);
        }
    };

    private void getCityList() {

        // Skips the call while a page request is pending.
        if(listTaskId == -1) {
            if(currentPage == 0) {

                mListView.setNoNextPage();
            } else {

                // Asks for size rows (10) of the current page for this business.
                CaiPinListTask task = new CaiPinListTask(size, currentPage,businessId);
                task.addListener(cityListenter);
                listTaskId = getEatShowApp().getTaskManager().addTask(task);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mListView.doRefresh();
    }

    @Override
    public void onPullRefresh() {
    }

    @Override
    public void onLoadMore() {
        getCityList();
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        // Clearing listTaskId lets a refresh start a new request even while another is pending.
        // The older response is then ignored because its ID no longer matches.
        listTaskId = -1;
        getCityList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens CreateDishActivity in create mode without a dish; onResume reloads the list
            // when the user comes back.
            case R.id.create_new_caipin:
                Intent intent = new Intent(mContext,CreateDishActivity.class);
                intent.putExtra("FROM",1);
                startActivity(intent);
                break;
        }
    }
}
