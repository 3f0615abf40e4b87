/*
 * Shows one question passed in by intent, fetches its full details in the background, and lets the
 * user answer either by typing text (type "0") or by picking option A to D (type "1"). onCreate
 * builds the views with input locked, then queues a DatiDetailTask. When that task completes,
 * mListener replaces datiInfo and calls updateView, which unlocks input or restores a stored
 * answer. Picking an option runs compareAnswer and then refreshAnswer, which marks right and
 * wrong, sets myScore and posts the answer. The text path posts from onClick instead. Both
 * background tasks report to the one listener, which tells them apart by the task ids it stored.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.DatiDetailTask;
import com.torleren.diyiketang.task.PostMyAnswerTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.NestRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class DatiDetailActivity extends BaseActivity implements View.OnClickListener, NestRadioGroup.OnCheckedChangeListener {
	private Context mContext;
	private TextView back;
	private RatingBar scoreLayout;
	private ImageView datiImage;
	private DatiInfo datiInfo;
	private String cla;
	private EditText tiankongEdit;
	private Button okBtn;
	private NestRadioGroup daanRadiogroup;
	private RadioButton daanA;
	private RadioButton daanB;
	private RadioButton daanC;
	private RadioButton daanD;
	/**
	 * Width is the screen width and height is 0; every image load on this screen passes this size.
	 */
	private ViewUtil.Size size;
	private LinearLayout jiexiLayout;
	private ImageView jiexiImage;

	/**
	 * Stays -1 until the detail task is queued, so the listener cannot match any task to it before
	 * then.
	 */
	private int datiDetailTaskId = -1;

	private String questionId;
	private String myAnswer;

	private boolean isFirst = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dati_detail);
		mContext = this;
		// Must be set before initView and getDatiDetail, because both lead to image loads that
		// read it.
		size = new ViewUtil.Size(ViewUtil.getScreenWidth(mContext), 0);
		initView();
		getDatiDetail();

	}

	private RelativeLayout titleLayout;
	private int myScore;

	/**
	 * Requires the intent to carry a DatiInfo under "DATIINFO": its question id seeds the detail
	 * request, and its question type picks the layout below.
	 */
	private void initView() {
		Intent intent = getIntent();
		if (intent != null) {
			datiInfo = (DatiInfo) intent.getSerializableExtra("DATIINFO");
			cla = intent.getStringExtra("BANJI");
			questionId = datiInfo.getQuestionId();
		}
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		scoreLayout = (RatingBar) findViewById(R.id.score_layout);

		datiImage = (ImageView) findViewById(R.id.dati_image);
		datiImage.setOnClickListener(this);

		tiankongEdit = (EditText) findViewById(R.id.tiankongEdit);

		okBtn = (Button) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);

		daanRadiogroup = (NestRadioGroup) findViewById(R.id.daan_radiogroup);
		daanRadiogroup.setOnCheckedChangeListener(this);
		daanA = (RadioButton) findViewById(R.id.daan_a);
		duigouA = (ImageView) findViewById(R.id.duigou_a);
		daanB = (RadioButton) findViewById(R.id.daan_b);
		duigouB = (ImageView) findViewById(R.id.duigou_b);
		daanC = (RadioButton) findViewById(R.id.daan_c);
		duigouC = (ImageView) findViewById(R.id.duigou_c);
		daanD = (RadioButton) findViewById(R.id.daan_d);
		duigouD = (ImageView) findViewById(R.id.duigou_d);

		jiexiLayout = (LinearLayout) findViewById(R.id.jiexi_layout);
		jiexiImage = (ImageView) findViewById(R.id.jiexi_image);
		jiexiImage.setOnClickListener(this);
		jiexiLayout.setVisibility(View.GONE);
		// Text question: the edit box is shown but disabled and the OK button is hidden until
		// updateView knows the question can be answered.
		if (datiInfo.getQuestionType().equalsIgnoreCase("0")) {
			daanRadiogroup.setVisibility(View.GONE);
			tiankongEdit.setVisibility(View.VISIBLE);
			tiankongEdit.setEnabled(false);
			okBtn.setVisibility(View.GONE);

		} else if (datiInfo.getQuestionType().equalsIgnoreCase("1")) {
			daanRadiogroup.setVisibility(View.VISIBLE);
			tiankongEdit.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
			disabledRadioGroup();
		}

	}

	/**
	 * Called only after the detail task completes. The reward count becomes the number of stars;
	 * if the question cannot be answered, only a toast is shown and input stays locked.
	 */
	private void updateView() {
		scoreLayout.setNumStars(datiInfo.getRewardCount());
		ImageCache.getInstance(mContext).loadBitmapToView(datiImage, datiInfo.getQuestionImage(), size);
		if (datiInfo.getCanAnswer()) {
			if (datiInfo.getQuestionType().equalsIgnoreCase("0")) {
				tiankongEdit.setEnabled(true);
				okBtn.setVisibility(View.VISIBLE);
				// An answer was already stored, so it is shown read-only together with the
				// analysis image, and no new submission is possible.
				if (datiInfo.getUserAnswer() != null) {
					tiankongEdit.setText(datiInfo.getUserAnswer());
					tiankongEdit.setEnabled(false);
					okBtn.setVisibility(View.GONE);
					jiexiLayout.setVisibility(View.VISIBLE);
					ImageCache.getInstance(mContext).loadBitmapToView(jiexiImage, datiInfo.getAnalyze(), size);
				}
			} else if (datiInfo.getQuestionType().equalsIgnoreCase("1")) {
				enableRadioGroup();
				// Despite its name, this holds the user's stored answer. Checking the matching
				// option reselects it, and values other than A to D leave nothing checked.
				String rightAnswer = datiInfo.getUserAnswer();
				if (rightAnswer != null) {
					if (rightAnswer.equalsIgnoreCase("A")) {
						daanA.setChecked(true);
					} else if (rightAnswer.equalsIgnoreCase("B")) {
						daanB.setChecked(true);
					} else if (rightAnswer.equalsIgnoreCase("C")) {
						daanC.setChecked(true);
					} else if (rightAnswer.equalsIgnoreCase("D")) {
						daanD.setChecked(true);
					}
				}

			}
		} else {
			ToastUtil.showMessage(mContext, R.string.you_no_flower);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	private void getDatiDetail() {
		DatiDetailTask datiDetailTask = new DatiDetailTask(questionId);
		datiDetailTask.addListener(mListener);
		datiDetailTaskId = getEatShowApp().getTaskManager().addTask(datiDetailTask);
	}

	/**
	 * Holds the id of the latest answer-post task, or -1 before any post, so the listener can
	 * ignore its completion.
	 */
	private int answerquestionId = -1;

	/**
	 * Shared by the detail task and the answer-post task; each handler compares the task id
	 * against the two stored ids.
	 */
	private TaskEventListener mListener = new ShowToastTaskEventListener(this) {
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// An answer post that completes needs nothing beyond the base listener's handling.
			if (answerquestionId == taskId) {

			} else {
				if (taskId == datiDetailTaskId) {
					// If data is null, the DatiInfo from the intent is kept, but updateView still
					// runs with it.
					if (data != null) {
						datiInfo = (DatiInfo) data;
						questionId = datiInfo.getQuestionId();
						myAnswer = datiInfo.getUserAnswer();
						myScore = datiInfo.getRewardCount();
					}
					updateView();
				}
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Only a failed detail load closes the screen; a failed answer post leaves it open.
			if (taskId == datiDetailTaskId) {
				DatiDetailActivity.this.finish();
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.ok_btn:
			// Text path: the typed answer is compared case-insensitively, so "abc" against a right
			// answer of "ABC" scores the full reward count, and any mismatch scores -1.
			myAnswer = tiankongEdit.getText().toString();
			if (ViewUtil.isNull(myAnswer)) {
				ToastUtil.showMessage(mContext, R.string.please_write_your_answer);
				break;
			}
			if (myAnswer.equalsIgnoreCase(datiInfo.getRightAnswer())) {
				myScore = datiInfo.getRewardCount();
			} else {
				myScore = -1;
			}
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the window token of the focused view before
			// submitting.
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

			postMyAnswer();
			// Hiding the button after posting means the answer can be submitted only once from
			// this view.
			okBtn.setVisibility(View.GONE);
			jiexiLayout.setVisibility(View.VISIBLE);
			ImageCache.getInstance(mContext).loadBitmapToView(jiexiImage, datiInfo.getAnalyze(), size);
			break;
		case R.id.dati_image:
			// The full-screen viewer gets a one-item list holding the image URL, starting at
			// position 0.
			Intent dati_big_intent = new Intent(mContext, ShowBigImageActivity.class);
			String bigImage = datiInfo.getQuestionImage();
			ArrayList<String> adlist = new ArrayList<String>();
			adlist.add(bigImage);
			dati_big_intent.putExtra("photoList", adlist);
			dati_big_intent.putExtra("currentPosition", 0);
			startActivity(dati_big_intent);
			break;
		case R.id.jiexi_image:
			Intent jiexi_big_intent = new Intent(mContext, ShowBigImageActivity.class);
			String bigImage1 = datiInfo.getAnalyze();
			ArrayList<String> adlist1 = new ArrayList<String>();
			adlist1.add(bigImage1);
			jiexi_big_intent.putExtra("photoList", adlist1);
			jiexi_big_intent.putExtra("currentPosition", 0);
			startActivity(jiexi_big_intent);
			break;
		default:
			break;
		}
	}

	private ImageView duigouA;
	private ImageView duigouB;
	private ImageView duigouC;
	private ImageView duigouD;

	/**
	 * Turns the checked option's id into the letter that compareAnswer checks against the right
	 * answer.
	 */
	public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.daan_a:
			myAnswer = "A";
			compareAnswer();
			break;
		case R.id.daan_b:
			myAnswer = "B";
			compareAnswer();
			break;
		case R.id.daan_c:
			myAnswer = "C";
			compareAnswer();
			break;
		case R.id.daan_d:
			myAnswer = "D";
			compareAnswer();
			break;
		default:
			break;
		}
	}

	/**
	 * With no question data, every option is unchecked. Otherwise the result is rendered (0 means
	 * right, 1 means wrong) and the group is locked so the choice cannot change.
	 */
	public void compareAnswer() {
		if (datiInfo == null) {
			daanA.setChecked(false);
			daanB.setChecked(false);
			daanC.setChecked(false);
			daanD.setChecked(false);
		} else {

			if (myAnswer.equalsIgnoreCase(datiInfo.getRightAnswer())) {
				refreshAnswer(0);
			} else {
				refreshAnswer(1);
			}
			disabledRadioGroup();
		}
	}

	private void disabledRadioGroup() {
		List<CompoundButton> list = findCheckedView(daanRadiogroup);
		for (CompoundButton view : list) {
			if (view != null)
				view.setEnabled(false);
		}
	}

	private void enableRadioGroup() {
		List<CompoundButton> list = findCheckedView(daanRadiogroup);
		for (CompoundButton view : list) {
			if (view != null)
				view.setEnabled(true);
		}
	}

	// Collects all CompoundButtons nested anywhere under the given view
	private static List<CompoundButton> findCheckedView(View child) {
		// Walks the view tree depth-first. For example, a group holding two RadioButtons and one
		// ImageView yields those two buttons, because the ImageView's null result is skipped.
		List<CompoundButton> allButton = new ArrayList<CompoundButton>();
		if (child instanceof CompoundButton) {
			allButton.add((CompoundButton) child);
		} else if (child instanceof ViewGroup) {
			ViewGroup group = ((ViewGroup) child);
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {
				List<CompoundButton> allChildBtn = findCheckedView(group.getChildAt(i));
				if (allChildBtn != null && allChildBtn.size() > 0) {
					allButton.addAll(allChildBtn);
				}
			}
		} else {
			// A leaf view that is not a button returns null, not an empty list, and the caller's
			// null check above relies on this.
			allButton = null;
		}
		return allButton;
	}

	/**
	 * The correct option is always marked with the tick style. When type is 1, the chosen option
	 * also gets the cross style and the score drops from the reward count to -1.
	 */
	private void refreshAnswer(int type) {
		if (datiInfo.getRightAnswer().equalsIgnoreCase("A")) {
			daanA.setBackgroundResource(R.drawable.daan_bg_dui);
			daanA.setTextColor(getResources().getColor(R.color.shouye_tab_color_selected));
			duigouA.setImageResource(R.drawable.daan_dui);
			duigouA.setVisibility(View.VISIBLE);
		}
		if (datiInfo.getRightAnswer().equalsIgnoreCase("B")) {
			daanB.setBackgroundResource(R.drawable.daan_bg_dui);
			daanB.setTextColor(getResources().getColor(R.color.shouye_tab_color_selected));
			duigouB.setImageResource(R.drawable.daan_dui);
			duigouB.setVisibility(View.VISIBLE);
		}
		if (datiInfo.getRightAnswer().equalsIgnoreCase("C")) {
			daanC.setBackgroundResource(R.drawable.daan_bg_dui);
			daanC.setTextColor(getResources().getColor(R.color.shouye_tab_color_selected));
			duigouC.setImageResource(R.drawable.daan_dui);
			duigouC.setVisibility(View.VISIBLE);
		}
		if (datiInfo.getRightAnswer().equalsIgnoreCase("D")) {
			daanD.setBackgroundResource(R.drawable.daan_bg_dui);
			daanD.setTextColor(getResources().getColor(R.color.shouye_tab_color_selected));
			duigouD.setImageResource(R.drawable.daan_dui);
			duigouD.setVisibility(View.VISIBLE);
		}

		myScore = datiInfo.getRewardCount();

		if (type == 1) {
			myScore = -1;
			if (myAnswer.equalsIgnoreCase("A")) {
				duigouA.setImageResource(R.drawable.daan_cuo);
				daanA.setBackgroundResource(R.drawable.daan_bg_cuo);
				daanA.setTextColor(getResources().getColor(R.color.over_orange));
				duigouA.setVisibility(View.VISIBLE);
			}
			if (myAnswer.equalsIgnoreCase("B")) {
				duigouB.setImageResource(R.drawable.daan_cuo);
				daanB.setBackgroundResource(R.drawable.daan_bg_cuo);
				daanB.setTextColor(getResources().getColor(R.color.over_orange));
				duigouB.setVisibility(View.VISIBLE);
			}
			if (myAnswer.equalsIgnoreCase("C")) {
				duigouC.setImageResource(R.drawable.daan_cuo);
				daanC.setBackgroundResource(R.drawable.daan_bg_cuo);
				daanC.setTextColor(getResources().getColor(R.color.over_orange));
				duigouC.setVisibility(View.VISIBLE);
			}
			if (myAnswer.equalsIgnoreCase("D")) {
				duigouD.setImageResource(R.drawable.daan_cuo);
				daanD.setBackgroundResource(R.drawable.daan_bg_cuo);
				daanD.setTextColor(getResources().getColor(R.color.over_orange));
				duigouD.setVisibility(View.VISIBLE);
			}
		}
		// The answer is posted only when none is stored, so redisplaying an already answered
		// question does not post it again.
		if (ViewUtil.isNull(datiInfo.getUserAnswer())) {
			postMyAnswer();
		}

		jiexiLayout.setVisibility(View.VISIBLE);
		ImageCache.getInstance(mContext).loadBitmapToView(jiexiImage, datiInfo.getAnalyze(), size);
	}

	/**
	 * Sends the current questionId, myAnswer and myScore, so these must be set before the call.
	 * The stored id lets the listener recognise this task.
	 */
	private void postMyAnswer() {
		PostMyAnswerTask task = new PostMyAnswerTask(questionId, myAnswer, myScore);
		task.addListener(mListener);
		answerquestionId = getEatShowApp().getTaskManager().addTask(task);
	}

}
