/*
 * Backs a list of question items. updateData appends entries and records the viewer's role.
 * getView inflates or reuses a row, fills it through initializeViews and attaches a click handler.
 * The stored role is read in two places: when a row is bound, for the overlay's visibility, and
 * when a row is clicked. Images come from the shared ImageCache. A memory hit is shown at once;
 * otherwise a placeholder is set and a load is requested for the same view and size.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.DatiDetailActivity;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DatiAdapter extends BaseAdapter{

	/**
	 * Rows accumulate across updateData calls, and only clearData empties the list.
	 */
	private List<DatiInfo> mList = new ArrayList<DatiInfo>();

	private Context mContext;
	
	/**
	 * Role code from updateData. With 0, a row opens the detail screen and the overlay is hidden.
	 * Any other value shows the overlay and a message on click.
	 */
	private int mUserType;
	
	public DatiAdapter(Context context) {
		mContext=context;
	}
	/**
	 * Appends rather than replaces, so repeated calls add page after page. Call clearData first to
	 * start over. A null list throws from addAll.
	 */
	public void updateData(List<DatiInfo> data,int role) {
		mList.addAll(data);
		notifyDataSetChanged();
		mUserType=role;
	}

	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the empty list is guarded, so an out-of-range position on a non-empty list still
		// throws.
		return mList.size() > 0 ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row stores its ViewHolder as its tag, so recycled rows skip the findViewById
		// lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.dati_item, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		// For a position past the list end, the view is returned unbound and keeps its previous
		// click listener.
		if (position < mList.size()) {
			initializeViews(mList.get(position), (ViewHolder) convertView.getTag());
			final DatiInfo info = mList.get(position);
			// The listener is set again on each bind and captures the item at this position, so a
			// recycled row never opens the item it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				// mUserType is read at click time, not at bind time. A null item also takes the
				// message branch.
				if(info!=null&&mUserType==0){
					Intent intent = new Intent(mContext, DatiDetailActivity.class);
					// DatiInfo is passed as an intent extra, so it must be Serializable or
					// Parcelable.
					intent .putExtra("DATIINFO", info);
					mContext.startActivity(intent);
				}else {
					ToastUtil.showMessage(mContext, "仅学生可答题");
				}
				}
			});
		}
		return convertView;
	}

	/**
	 * Binds one item to the holder's views. Each image view is set on every call, with a
	 * placeholder when needed, so a recycled row shows no image left from its previous item.
	 */
	private void initializeViews(DatiInfo object, final ViewHolder holder) {
		holder.titleName.setText(object.getTeacherName());
		// The reward count sets how many stars are drawn, not the rating value.
		holder.scoreLayout.setNumStars(object.getRewardCount());
		
		String url=object.getQuestionImage();
		ViewUtil.Size size;
		// Screen width with height 0. The same size object is used for both the cache-key lookup
		// and the load, so the two keys match. With an empty url the view shows the placeholder.
		if (url != null && url.length() > 0) {
			size = new ViewUtil.Size(ViewUtil.getScreenWidth(mContext), 0);
			Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(
					ImageCache.getInstance(mContext).getCacheKey(url, size));
			if (bitmap == null) {
				holder.datiImage.setImageResource(R.drawable.zhanweitu);
				ImageCache.getInstance(mContext).loadBitmapToView(
						holder.datiImage, url, size);
			}else {
				holder.datiImage.setImageBitmap(bitmap);
			}
		}else {
			holder.datiImage.setImageResource(R.drawable.zhanweitu);
		}
		
		String teacherlogo_url = object.getTeacherLogo();
		if (teacherlogo_url != null && teacherlogo_url.length() > 0) {
			// The teacher logo is 40 dp square, converted to pixels. The same size object builds
			// the cache key and the load request.
			ViewUtil.Size teacherSize = new ViewUtil.Size(ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext, 40));
			Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(teacherlogo_url, teacherSize));
			if (bitmap == null) {
				holder.teacherLogo.setImageResource(R.drawable.default_head_image);
				ImageCache.getInstance(mContext).loadBitmapToView(holder.teacherLogo, teacherlogo_url, teacherSize);
			}else {
				holder.teacherLogo.setImageBitmap(bitmap);
			}
		}else {
			holder.teacherLogo.setImageResource(R.drawable.default_head_image);
		}
		
		String grade="";
		String gradetype = object.getGrade();
		
		// getGrade must be non-null. Codes "1" to "12" map to grade labels. Any other code leaves
		// grade empty in the concatenation below.
		if (gradetype.equals("1")) {
			grade="一年级";
		}else if (gradetype.equals("2")) {
			grade="二年级";
		}else if (gradetype.equals("3")) {
			grade="三年级";
		}else if (gradetype.equals("4")) {
			grade="四年级";
		}else if (gradetype.equals("5")) {
			grade="五年级";
		}else if (gradetype.equals("6")) {
			grade="六年级";
		}else if (gradetype.equals("7")) {
			grade="初一";
		}else if (gradetype.equals("8")) {
			grade="初二";
		}else if (gradetype.equals("9")) {
			grade="初三";
		}else if (gradetype.equals("10")) {
			grade="高一";
		}else if (gradetype.equals("11")) {
			grade="高二";
		}else if (gradetype.equals("12")) {
			grade="高三";
		}
		
		String subjectNo="";
		String subjectType = object.getSubjectNo();
		// Subject codes start at "0". An unmatched code leaves the subject empty in the tag.
		if (subjectType.equals("1")) {
			subjectNo="数学";
		}else if (subjectType.equals("2")) {
			subjectNo="外语";
		}else if (subjectType.equals("3")) {
			subjectNo="综合";
		}else if (subjectType.equals("0")) {
			subjectNo="语文";
		}
		
		String questionType="";
		// getQuestionType and getAnswerType must also be non-null. Codes other than "0" and "1"
		// leave the question-type part empty.
		if (object.getQuestionType().equals("0")) {
			questionType="填空题";
		}else if (object.getQuestionType().equals("1")) {
			questionType="选择题";
		}
		
		holder.datiTag.setText(grade+" "+subjectNo+" "+questionType);
		
		// Starts as null, so an unknown answer code passes null to setText.
		String answerType=null;
		if (object.getAnswerType().equals("0")) {
			answerType="必答题";
		}else if (object.getAnswerType().equals("1")) {
			answerType="抢答题";
		}
		holder.datiType.setText(answerType);
		
		if (mUserType==0) {
			holder.mohu.setVisibility(View.GONE);
		}else {
			holder.mohu.setVisibility(View.VISIBLE);
		}
		
		if ("必答题".equals(answerType)) {
			holder.mohu.setBackgroundResource(R.drawable.qidai_pop_bg);
		}else if ("抢答题".equals(answerType)) {
			holder.mohu.setBackgroundResource(R.drawable.qidai_pop_bg);
		}
		
	}

	/**
	 * Caches a row's child views. getView creates one per inflated row.
	 */
	protected class ViewHolder {
		private TextView titleName;
		private ImageView datiImage,teacherLogo;
		private RatingBar scoreLayout;
		private TextView datiType,datiTag;
		private ImageView mohu;
		
		public ViewHolder(View view) {
			scoreLayout = (RatingBar) view.findViewById(R.id.score_layout);
			titleName = (TextView) view.findViewById(R.id.title_name);
			datiImage=(ImageView) view.findViewById(R.id.dati_image);
			datiType=(TextView) view.findViewById(R.id.dati_type);
			datiTag=(TextView) view.findViewById(R.id.dati_tag);
			teacherLogo=(ImageView) view.findViewById(R.id.teacher_logo);
			mohu=(ImageView) view.findViewById(R.id.mohu);
		}
	}

}
