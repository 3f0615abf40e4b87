/*
 * A list adapter for balance-change records. Each row shows a type label, the completion date, the
 * resulting balance and the signed fee, colored by its sign. updateData appends a page and
 * clearData empties the list, and both notify the list view. Rows are inflated only when no view
 * is passed; otherwise the ChildHolder tag of the recycled view is reused.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class YueChangeAdapter extends BaseAdapter {

	private Context mContext;
    private List<OrderInfo> mList = new ArrayList<OrderInfo>();

    public YueChangeAdapter(Context context){
    	this.mContext=context;
    }

    public void updateData(List<OrderInfo> mList){
    	if(this.mList!=null){
    		this.mList.addAll(mList);		
    	}
		this.notifyDataSetChanged();
    }
    
    public void clearData(){
		if(mList!=null){
			mList.clear();
		}
    	this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
        return mList != null ? mList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return mList != null && mList.size() > 0 ? mList.get(position) :null ;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// A recycled view is expected to carry the ChildHolder set below, because its tag is cast
		// without a check.
		if(convertView==null){
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.yuechange_item, null);
			childHolder.mType = (TextView) convertView.findViewById(R.id.yue_type);
			childHolder.mDate = (TextView) convertView.findViewById(R.id.yue_date);
			childHolder.mBanlance = (TextView) convertView.findViewById(R.id.yue_balance);
			childHolder.mFee = (TextView) convertView.findViewById(R.id.yue_fee);
			convertView.setTag(childHolder);
		}else{
			childHolder = (ChildHolder) convertView.getTag();
		}
		OrderInfo mInfo = mList.get(position);
		if(mInfo != null){
			// Type codes map 0 to 充值, 1 to 提现, 2 to 退款, 3 to 余额支付 and 4 to 提现中. Any other code
			// leaves the text from the recycled row's earlier bind, and a null type throws on
			// equals.
			if(mInfo.getType().equals("0")){
				childHolder.mType.setText("充值");
			}else if(mInfo.getType().equals("2")){
				childHolder.mType.setText("退款");
			}else if (mInfo.getType().equals("1")){
				childHolder.mType.setText("提现");
			}else if (mInfo.getType().equals("3")){
				childHolder.mType.setText("余额支付");
			}else if (mInfo.getType().equals("4")){
				childHolder.mType.setText("提现中");
			}
			childHolder.mDate.setText(mInfo.getCompleteDate());
			// The balance is shown after the 余额： prefix exactly as stored, with no formatting.
			childHolder.mBanlance.setText("余额："+mInfo.getBalance());
			// The fee string is parsed only to pick a color: "-12.50" is below 0 and gets
			// sendbtn_enable, while "0" or "8" get zhengshu. The text itself is shown unchanged,
			// and a fee that is not numeric throws NumberFormatException.
			if(Double.parseDouble(mInfo.getFee()) < 0){
				childHolder.mFee.setTextColor(mContext.getResources().getColor(R.color.sendbtn_enable));
				childHolder.mFee.setText(mInfo.getFee());
			}else {
				childHolder.mFee.setTextColor(mContext.getResources().getColor(R.color.zhengshu));
				childHolder.mFee.setText(mInfo.getFee());
			}
		}
		return convertView;
	}
	
	class ChildHolder{
		TextView mType;
		TextView mDate;
		TextView mBanlance;
		TextView mFee;
	}

}
