/*
 * Switches a screen between its list or grid and two placeholder panels, a tappable network-error
 * message and an empty-state image with up to two lines of text. The constructor caches the panel
 * views from one root view, and each method then sets the visibility of the panels and the content
 * view. Calling ListViewNoEmpty or GridViewNoEmpty brings the content back and hides both panels.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;

public class NoDataUtil{

	private RelativeLayout rootLayout;
	private LinearLayout errorLayout;
	private ProgressBar mProgressBar;
	private TextView errorTextView;
	
	private LinearLayout emptyLayout;
	private ImageView emptyImageView;
	private TextView emptyTextView;
	private TextView secondTextView;
	
	private Context mContext;
	/**
	 * The given view must contain every id looked up here; a missing id leaves that field null,
	 * and later calls that use it throw.
	 */
	public NoDataUtil(Context context,View view){
		this.mContext=context;
		rootLayout=(RelativeLayout)view.findViewById(R.id.content_layout);
		errorLayout=(LinearLayout)view.findViewById(R.id.content_error_empty);
		mProgressBar=(ProgressBar)view.findViewById(R.id.empty_bar);
		errorTextView=(TextView)view.findViewById(R.id.empty_content);
		
		emptyLayout=(LinearLayout)view.findViewById(R.id.empty_content_view);
		emptyImageView=(ImageView)view.findViewById(R.id.empty_img);
		emptyTextView=(TextView)view.findViewById(R.id.text_empty);
		secondTextView=(TextView)view.findViewById(R.id.text_empty_down);
	}
	
	/**
	 * Shows the error panel in place of the list and colours the message in two parts: the first 8
	 * characters use hint_color, and the remainder uses nfc_open with an underline. The string
	 * therefore needs at least 8 characters for the spans to be set.
	 */
	public void ListViewError(ListView mListView,final View.OnClickListener listener){
		rootLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		
		mListView.setVisibility(View.GONE);
		errorTextView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(ProgressBar.GONE);
		SpannableString ss = new SpannableString(mContext.getText(R.string.no_net_to_refresh));
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_color)), 0, 8,   
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.nfc_open)), 8, mContext.getText(R.string.no_net_to_refresh).length(),   
		        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(),8, mContext.getText(R.string.no_net_to_refresh).length(),     Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		errorTextView.setText(ss);
		
		errorTextView.setOnClickListener(new View.OnClickListener() {
			
			// The text switches to the refreshing label and the spinner appears before the
			// caller's listener runs; a null listener only changes the display.
			@Override
			public void onClick(View arg0) {
				errorTextView.setText(R.string.pull_to_refresh_refreshing_label);
				mProgressBar.setVisibility(ProgressBar.VISIBLE);
				if(listener!=null)
					listener.onClick(arg0);
			}
		});
	}
	
	/**
	 * Leaves rootLayout as it is and only hides both panels.
	 */
	public void ListViewNoEmpty(ListView mListView){
		mListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * An empty or null string hides its text view rather than showing blank text; a resId of -1
	 * keeps whatever image is already set.
	 */
	public void ListViewEmpty(ListView mListView ,String emptyStr,String secEmptySt,int resId){
		
		rootLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		
		mListView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(emptyStr)){
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(emptyStr);
		}else
			emptyTextView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(secEmptySt)){
			secondTextView.setVisibility(View.VISIBLE);
			secondTextView.setText(secEmptySt);
		}else
			secondTextView.setVisibility(View.GONE);
		
		if(resId!=-1){
			emptyImageView.setImageResource(resId);
		}
	}
	
	public void GridViewNoEmpty(PullToRefreshGridView mListView){
		mListView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Works like ListViewEmpty, but this version does not make rootLayout visible.
	 */
	public void GridViewEmpty(PullToRefreshGridView mListView ,String emptyStr,String secEmptySt,int resId){
		emptyLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		
		mListView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(emptyStr)){
			emptyTextView.setVisibility(View.VISIBLE);
			emptyTextView.setText(emptyStr);
		}else
			emptyTextView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(secEmptySt)){
			secondTextView.setVisibility(View.VISIBLE);
			secondTextView.setText(secEmptySt);
		}else
			secondTextView.setVisibility(View.GONE);
		
		if(resId!=-1){
			emptyImageView.setImageResource(resId);
		}
	}
	
}
