/*
 * Lets the user pick a grade, subject, question type and answer type from four radio groups, a
 * flower count from a rating bar, and an open flag from a checkbox. onCheckedChanged turns each
 * checked button into a String code, and onRatingChanged stores the whole-number rating; the host
 * reads these values through the getters. Pressing next reads the checkbox into isopen and then
 * calls the listener registered through setDatiFragmentClickLitener, which must be set first. The
 * view is inflated once and reused when the view is re-created.
 */
package com.torleren.diyiketang.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.weidget.NestRadioGroup;

public class Fragment_ChooseDatiType extends BaseFragment implements View.OnClickListener, NestRadioGroup.OnCheckedChangeListener, RatingBar.OnRatingBarChangeListener {

	private View view;
	private RelativeLayout titleLayout;
	private TextView back;
	private NestRadioGroup gradeGroup;
	private RadioButton gaoyi;
	private RadioButton gaoer;
	private RadioButton gaosan;
	private RadioButton chuyi;
	private RadioButton yinianji;
	private RadioButton ernianji;
	private RadioButton sannianji;
	private RadioButton sinianji;
	private RadioButton wunianji;
	private RadioButton liunianji;
	private NestRadioGroup subjectGroup;
	private RadioButton english;
	private RadioButton math;
	private RadioButton chinese;
	private RadioButton chuer;
	private RadioButton chusan;
	private NestRadioGroup problemGroup;
	private RadioButton xuanze;
	private NestRadioGroup answerGroup;
	private RadioButton bidati;
	private RadioButton qiangdati;
	private RatingBar jiesuoHuaduo;
	private RadioButton all;
	private int isopen = 0 ;
	private RadioButton tiankong;
	private DatiFragmentClickListener mListener ;
	private String answerType, questionType, grade,mSubjectNo;
	private int rewardCount;
	private int mCheckId;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the first inflated view, so earlier selections survive when the fragment's view is
		// rebuilt.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_choose_dati_type, null);
		}
		// A reused view may still be attached to its old container, and Android throws
		// IllegalStateException when a view that has a parent is added again, so it is detached
		// first.
		if (view.getParent() != null) {
			((ViewGroup)view.getParent()).removeView(view);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		gradeGroup = (NestRadioGroup) view.findViewById(R.id.grade_group);
		gradeGroup.setOnCheckedChangeListener(this);
		gaoyi = (RadioButton) view.findViewById(R.id.gaoyi);
		gaoer = (RadioButton) view.findViewById(R.id.gaoer);
		gaosan = (RadioButton) view.findViewById(R.id.gaosan);
		chuyi = (RadioButton) view.findViewById(R.id.chuyi);
		// chuer and chusan are declared among the subject buttons but are handled as grade choices
		// in onCheckedChanged.
		chuer = (RadioButton) view.findViewById(R.id.chuer);
		chusan = (RadioButton) view.findViewById(R.id.chusan);
		yinianji = (RadioButton) view.findViewById(R.id.yinianji);
		ernianji = (RadioButton) view.findViewById(R.id.ernianji);
		sannianji = (RadioButton) view.findViewById(R.id.sannianji);
		sinianji = (RadioButton) view.findViewById(R.id.sinianji);
		wunianji = (RadioButton) view.findViewById(R.id.wunianji);
		liunianji = (RadioButton) view.findViewById(R.id.liunianji);
		subjectGroup = (NestRadioGroup) view.findViewById(R.id.subject_group);
		subjectGroup.setOnCheckedChangeListener(this);
		english = (RadioButton) view.findViewById(R.id.english);
		math = (RadioButton) view.findViewById(R.id.math);
		chinese = (RadioButton) view.findViewById(R.id.chinese);
		all = (RadioButton) view.findViewById(R.id.all);
		problemGroup = (NestRadioGroup) view.findViewById(R.id.problem_group);
		problemGroup.setOnCheckedChangeListener(this);
		xuanze = (RadioButton) view.findViewById(R.id.xuanze);
		tiankong = (RadioButton) view.findViewById(R.id.tiankong);
		answerGroup = (NestRadioGroup) view.findViewById(R.id.answer_group);
		answerGroup.setOnCheckedChangeListener(this);
		bidati = (RadioButton) view.findViewById(R.id.bidati);
		qiangdati = (RadioButton) view.findViewById(R.id.qiangdati);
		jiesuoHuaduo = (RatingBar) view.findViewById(R.id.jiesuo_huaduo);
		jiesuoHuaduo.setOnRatingBarChangeListener(this);
		view.findViewById(R.id.next_btn).setOnClickListener(this);
	}

	/**
	 * Looked up again on each call through getView, so it works only while the fragment's view
	 * exists.
	 */
	private CheckBox getIsopenCheck(){
		return (CheckBox) getView().findViewById(R.id.isopen_check);
	}

	@Override
	public void onClick (View v){
		switch (v.getId()) {
			case R.id.back:
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			case R.id.next_btn:
				// isopen is refreshed only here, so it reflects the checkbox at the moment next is
				// pressed, not later toggles.
				if(getIsopenCheck().isChecked()){
					isopen = 1;
				} else {
					isopen = 0;
				}
				// mListener is null until the setter is called, and pressing next before that
				// throws NullPointerException.
				mListener.onDatiFragmentClick();
				break;
			default:
				break;
		}
	}

	public void setDatiFragmentClickLitener(DatiFragmentClickListener listener) {
		mListener = listener;
	}


	/**
	 * These getters return null for any group the user never touched, and getRewardCount returns 0
	 * until the rating bar reports a change.
	 */
	public String getmSubjectNo() {
		return mSubjectNo;
	}

	public int getRewardCount() {
		return rewardCount;
	}

	public String getGrade() {
		return grade;
	}

	public int isopen(){
		return isopen;
	}


	public String getQuestionType() {
		return questionType;
	}

	public String getAnswerType() {
		return answerType;
	}

	public interface DatiFragmentClickListener {
		void onDatiFragmentClick();
	}

	@Override public void onCheckedChanged(NestRadioGroup group, int checkedId) {
		// One handler serves all four groups, and the last seen id is shared among them; because
		// ids differ across groups, only a repeated callback for the same button is skipped.
		if(mCheckId != checkedId){
			mCheckId = checkedId;
			switch (checkedId) {
				case R.id.gaoyi:
					// Grade codes run from "1" to "12"; for example, checking gaoer stores "11"
					// while the subject, question and answer codes keep their earlier values.
					grade = "10";
					break;
				case R.id.gaoer:
					grade = "11";
					break;
				case R.id.gaosan:
					grade = "12";
					break;
				case R.id.chuyi:
					grade = "7";
					break;
				case R.id.chuer:
					grade = "8";
					break;
				case R.id.chusan:
					grade = "9";
					break;
				case R.id.yinianji:
					grade = "1";
					break;
				case R.id.ernianji:
					grade = "2";
					break;
				case R.id.sannianji:
					grade = "3";
					break;
				case R.id.sinianji:
					grade = "4";
					break;
				case R.id.wunianji:
					grade = "5";
					break;
				case R.id.liunianji:
					grade = "6";
					break;
				// Subject codes are chinese "0", math "1", english "2" and all "3".
				case R.id.english:
					mSubjectNo = "2";
					break;
				case R.id.math:
					mSubjectNo = "1";
					break;
				case R.id.chinese:
					mSubjectNo = "0";
					break;
				case R.id.all:
					mSubjectNo = "3";
					break;
				// For question type, xuanze maps to "1" and tiankong to "0"; for answer type,
				// bidati maps to "0" and qiangdati to "1".
				case R.id.xuanze:
					questionType = "1";
					break;
				case R.id.tiankong:
					questionType = "0";
					break;
				case R.id.bidati:
					answerType = "0";
					break;
				case R.id.qiangdati:
					answerType = "1";
					break;
				default:
					break;
			}
		}

	}

	@Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		PalLog.e("rating 数目:", rating + "");
		// The cast truncates, so a rating of 2.5 is stored as 2 flowers.
		rewardCount = (int)rating;
	}
}
