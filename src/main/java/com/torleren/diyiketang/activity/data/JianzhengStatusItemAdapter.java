/*
 * Renders a list where each row shows a count text and a vertical stack of witness entries, with
 * one inflated child for each non-null WitnessInfo in that row's WitnessListInfo. The caller swaps
 * the whole data set through updateData, which refills the adapter's own list and triggers a
 * redraw. getView reuses recycled row views through a ViewHolder kept in the view tag.
 * initializeViews then clears and rebuilds the child stack on every bind, so child views are never
 * carried over between rows.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.WitnessInfo;
import com.torleren.diyiketang.data.WitnessListInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class JianzhengStatusItemAdapter extends BaseAdapter {
	protected class ViewHolder {
		private TextView cishu;
		private LinearLayout jianzhengStatusList;
		public ViewHolder(View view) {
			cishu = (TextView) view.findViewById(R.id.cishu);
			jianzhengStatusList = (LinearLayout) view.findViewById(R.id.jianzheng_status_list);
		}
	}
	
	/**
	 * Adapter-owned list; updateData clears and refills it, so the list object itself is never
	 * shared with the caller.
	 */
	private List<WitnessListInfo> mList = new ArrayList<WitnessListInfo>();
	private Context        mContext;
	private LayoutInflater layoutInflater;
	
	public JianzhengStatusItemAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces rather than appends, so passing an empty list empties the adapter.
	 */
	public void updateData(List<WitnessListInfo> list) {
		mList.clear();
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets a ViewHolder; a recycled row already carries one in its
		// tag, which the cast below relies on.
		if(convertView == null) {
			convertView = layoutInflater.inflate(R.layout.jianzheng_status_item, null);
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		WitnessListInfo info = mList.get(position);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		initializeViews(info, holder);
		return convertView;
	}
	
	private void initializeViews(WitnessListInfo info, ViewHolder holder) {
		if (info != null) {
			holder.cishu.setText(info.getWitCount());
			List<WitnessInfo> list = info.getList();
			final int size = list != null ? list.size() : 0;
			// The row view is recycled, so old children must go first or entries from an
			// earlier row would pile up or stay on a row with no entries.
			holder.jianzhengStatusList.removeAllViews();
			if (list != null && size > 0) {
				String status="";
				String nick="";
				String time="";
				for (int i = 0; i < size; i++) {
					final WitnessInfo witnessInfo = list.get(i);
					if (witnessInfo != null) {
						// Passing the container with attachToRoot false gives the child the
						// container's layout params without attaching it; addView at the end of
						// the loop attaches it.
						View view = layoutInflater.inflate(R.layout.yw_jianzhengstatus_item, holder.jianzhengStatusList, false);
				         ImageView statusImage = (ImageView) view.findViewById(R.id.status_image);
						TextView nickText = (TextView) view.findViewById(R.id.nickname);
						TextView statusText = (TextView) view.findViewById(R.id.status_txt);
						TextView timeText = (TextView) view.findViewById(R.id.jianzheng_time);
						
                  status = witnessInfo.getWitStatus();
						nick = witnessInfo.getWinNickName();
						time = witnessInfo.getCreateDate();
						
						// Only "0" and "1" change the child; a null or any other status leaves the
						// image and text as the freshly inflated layout defines them.
						if(status !=  null && status.equals("0")){
							statusImage.setImageResource(R.drawable.weijianzheng);
							statusText.setText(R.string.weijianzheng);
						}else if(status != null && status.equals("1")){
							statusImage.setImageResource(R.drawable.jianzhengchenggong);
							statusText.setText(R.string.jianzhengchenggong);
						}
						// Nicknames are URL-decoded as UTF-8, so "a%20b" becomes "a b". If
						// decoding fails, the exception is only logged and the nickname view keeps
						// its layout text.
						try {
							String nick_s = java.net.URLDecoder.decode(nick, "utf-8");
							nickText.setText(nick_s);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						//显示时间戳
						if(time != null){
							timeText.setText(time);
						}
						holder.jianzhengStatusList.addView(view);
					}
				}
			}
		}
	}
}
