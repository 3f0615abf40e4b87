/*
 * Binds order records to rows showing a status icon, a type-prefixed order number, a title, a
 * price in two text styles and a creation date. updateData appends rows and clearData removes them
 * all. getView reuses the ChildHolder stored in a recycled view's tag, or inflates order_item and
 * builds a new holder.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.MyOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<MyOrderInfo> mList = new ArrayList<MyOrderInfo>();
	
	public OrderAdapter(Context context) {
		mContext = context;
	}
	
	public void updateData(List<MyOrderInfo> list) {
		// mList is never null in the shown code, so this check only guards the addAll call.
		if (mList!=null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	public void clearData() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList!=null ? mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList!=null&&mList.size()>0 ? mList.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// A recycled view without a tag is not reused, and a fresh row is inflated in its place.
		if (convertView!=null && convertView.getTag()!=null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, null);
			childHolder.orderStausImage = (ImageView) convertView.findViewById(R.id.order_status);
			childHolder.orderNoText = (TextView) convertView.findViewById(R.id.orderNo);
			childHolder.activityNameText = (TextView) convertView.findViewById(R.id.activity_name);
			childHolder.payMoneyText = (TextView) convertView.findViewById(R.id.pay_money);
			childHolder.createDateText = (TextView) convertView.findViewById(R.id.createdate);
			convertView.setTag(childHolder);
		}
		MyOrderInfo info = mList.get(position);
		String status = info.getStatus();
		// Statuses "0", "1" and "2" map to three icons; any other value clears the recycled view's
		// image.
		if (!TextUtils.isEmpty(status) && status.equals("0")) {
			childHolder.orderStausImage.setImageResource(R.drawable.weizhifu);
		} else if (!TextUtils.isEmpty(status) && status.equals("1")) {
			childHolder.orderStausImage.setImageResource(R.drawable.yiwancheng);
		} else if (!TextUtils.isEmpty(status) && status.equals("2")) {
			childHolder.orderStausImage.setImageResource(R.drawable.yiquxiao);
		} else {
			childHolder.orderStausImage.setImageDrawable(null);
		} 
		
		String type = info.getType();
		// Types "0" through "3" each choose their own prefix before the order number; null or any
		// other type uses the plain order-number prefix.
		if(type != null && type.equals("0")){
			childHolder.orderNoText.setText("购买花朵:"+info.getOrderNo());
		}else if(type != null && type.equals("1")){
			childHolder.orderNoText.setText("购买课程:"+info.getOrderNo());
		}else if(type != null && type.equals("2")){
		    childHolder.orderNoText.setText("购买vip:"+info.getOrderNo());
		}else if(type != null && type.equals("3")){
			childHolder.orderNoText.setText("购买收费直播:"+info.getOrderNo());
		}else{
			childHolder.orderNoText.setText("订单号:"+info.getOrderNo());
		}
		
		
		childHolder.activityNameText.setText(info.getTitle());
		// The formatted pay_money text is split at index 4: the first four characters get
		// hint_color at 14dp and the rest get video_fenlei_font at 17dp. For a 10-character result
		// the spans cover 0–4 and 4–10. A result shorter than four characters makes setSpan throw.
		String price = String.format(mContext.getString(R.string.pay_money), info.getFee());
		SpannableString sp = new SpannableString(price);
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.hint_color)), 0, 4,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(14, true), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.video_fenlei_font)), 4,
				price.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(17, true), 4, price.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		childHolder.payMoneyText.setText(sp);
		
		// Uses create_date as a format string with the order's creation date as its argument.
		childHolder.createDateText.setText(String.format(mContext.getString(R.string.create_date), info.getCreateDate()));
		return convertView;
	}
	
	/**
	 * Holds the looked-up views so recycled rows skip findViewById.
	 */
	class ChildHolder{
		ImageView  orderStausImage;
		TextView orderNoText;
		TextView activityNameText;
		TextView payMoneyText;
		TextView createDateText;
	}

}
