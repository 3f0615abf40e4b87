/*
 * Two-step question creation. The first fragment supplies subject, grade, reward count, open flag,
 * question type and answer type; the second supplies the question URL, answer URL and right
 * answer. The activity implements both fragments' callbacks, copies their values into its fields
 * and validates them. After the second step it queues CreateQuestionTask, then shows a toast and
 * closes on completion. Fragments are tagged, so after recreation the FragmentManager's existing
 * instances are reused instead of duplicated.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.fragment.Fragment_ChooseDatiType;
import com.torleren.diyiketang.fragment.Fragment_Xuanze;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.CreateQuestionTask;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

public class CreateQuestionActivity extends BaseActivity implements Fragment_Xuanze.NextOnClickListener,Fragment_ChooseDatiType.DatiFragmentClickListener {
    private Context mContext;
    private FrameLayout mContentLayout;
    /**
     * These tags are used both when adding fragments and when finding them again after a restore.
     */
    private static final String FRAGMENT_CHOOSE_KEY = "chooseFragment";
    private static final String FRAGMENT_XUANZE_KEY = "xuanzeFragment";
    private Fragment_ChooseDatiType chooseFragment; //选择题目类型
    private Fragment_Xuanze createXuanzeFragment;
    private String mSubjectNo; //科目代号
    private String grade;
    private int rewardCount;
    public String questionType;
    private String answerType;
    /**
     * Sent as its string form, e.g. "0".
     */
    private int isopen = 0;
    private String questionUrl;
    private String answerUrl;
    private String rightAnswer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_question);
        mContext=this;
        mContentLayout = (FrameLayout) findViewById(R.id.neirong);
        // Restoring must run before initFragment so that its null checks create only the fragments
        // that were not restored. The first step is then shown even after recreation.
        restoreFragment(savedInstanceState);
        initFragment();
        replaceFragment(FRAGMENT_CHOOSE_KEY, chooseFragment);
    }

    /**
     * Every added fragment is hidden, then the target is shown or added. Only the second step goes
     * on the back stack, so popping it re-shows the first step.
     */
    private void replaceFragment(String tag,Fragment mFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        if (chooseFragment.isAdded()) {
            fragmentTransaction.hide(chooseFragment);
        }
        if (createXuanzeFragment.isAdded()) {
            fragmentTransaction.hide(createXuanzeFragment);
        }
        if (mFragment.isAdded()) {
            fragmentTransaction.show(mFragment);
        } else {
            fragmentTransaction.add(R.id.neirong, mFragment,tag);
        }
        if(tag.equals(FRAGMENT_XUANZE_KEY)){
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    private void initFragment() {
        if (chooseFragment == null) {
            chooseFragment = new Fragment_ChooseDatiType();
        }
        if (createXuanzeFragment == null) {
            createXuanzeFragment = new Fragment_Xuanze();
        }
        // Restored fragments lose their listeners with the old activity, so both are set again.
        chooseFragment.setDatiFragmentClickLitener(this);
        createXuanzeFragment.setNextOnclickListener(this);
    }
    private void restoreFragment(Bundle savedInstanceState) {
        // 从保存的状态中恢复fragment
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            chooseFragment = (Fragment_ChooseDatiType) fm.findFragmentByTag(FRAGMENT_CHOOSE_KEY);
            createXuanzeFragment = (Fragment_Xuanze) fm.findFragmentByTag(FRAGMENT_XUANZE_KEY);
        }
    }
    @Override
    public void onNextClick() {
        // Values are read from the fragment at the moment Next is clicked.
        questionUrl = createXuanzeFragment.getQuestionUrl();
        answerUrl = createXuanzeFragment.getAnswerUrl();
        rightAnswer = createXuanzeFragment.getRightAnswer();
        // All three values are required; any empty one shows the same toast and nothing is sent.
        if(ViewUtil.isNull(questionUrl) || ViewUtil.isNull(answerUrl) || ViewUtil.isNull(rightAnswer)){
            ToastUtil.showMessage(mContext, R.string.please_check_your_information);
        }else{
            doCreateQuestion();
        }
    }
    private void doCreateQuestion(){
        // The argument order differs from the field order (rightAnswer comes before answerUrl) and
        // must match the CreateQuestionTask constructor.
        CreateQuestionTask createQuestionTask = new CreateQuestionTask(mSubjectNo, rewardCount, 
                grade, String.valueOf(isopen), questionUrl, rightAnswer, answerUrl, questionType, answerType);
        createQuestionTask.addListener(mListener);
        getEatShowApp().getTaskManager().addTask(createQuestionTask);
    }
    @Override
    public void onBackClick() {
        FragmentManager fragmentManager = getSupportFragmentManager();  
        // Popping undoes the second-step transaction; the step-one values already stored in fields
        // remain.
        fragmentManager.popBackStackImmediate(); 
    }
    @Override
    public void onDatiFragmentClick() {
        mSubjectNo = chooseFragment.getmSubjectNo();
        rewardCount = chooseFragment.getRewardCount();
        grade = chooseFragment.getGrade();
        isopen = chooseFragment.isopen();
        questionType = chooseFragment.getQuestionType();
        answerType = chooseFragment.getAnswerType();
        // The reward must be positive, so 0 is rejected, and all four strings must be non-empty.
        if(rewardCount <= 0 || ViewUtil.isNull(mSubjectNo) || ViewUtil.isNull(grade) || ViewUtil.isNull(questionType)
                || ViewUtil.isNull(answerType)){
            ToastUtil.showMessage(mContext, R.string.please_check_your_information);
        }else{
            replaceFragment(FRAGMENT_XUANZE_KEY, createXuanzeFragment);
        }
    }  
    
    private TaskEventListener mListener = new ShowToastTaskEventListener(this){

        // Only one task kind reports here, so taskId is not checked.
        @Override
        public void handleTaskCompleted(int taskId, int result, Object data) {
            super.handleTaskCompleted(taskId, result, data);
            ToastUtil.showMessage(mContext, R.string.create_question_success);
            finish();
        }

        @Override
        public void handleTaskError(int taskId, int errorCode, String errorMsg) {
            // Errors only delegate, leaving the screen open so the user can submit again.
            super.handleTaskError(taskId, errorCode, errorMsg);
        }
        
    };
    
}
