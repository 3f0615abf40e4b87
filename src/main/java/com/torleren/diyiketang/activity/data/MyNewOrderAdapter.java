/*
 * Shows order rows from NewOrderInfo list entries in one of two layouts chosen by isZhuan: "0" for
 * an order pushed to a friend, and "1" for a ticket order from another user. Each bind clears
 * every field, then fills the texts, computes a total from quantity and unit price, and sets the
 * button by state. The button calls the Pay_btnListener with the position, the order number and an
 * action word: "tixing" for a reminder or "zhifu" for payment. Any exception while binding is
 * printed, and the row keeps what was filled before it.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.NewOrderInfo;

import java.util.ArrayList;
import java.util.List;

public class MyNewOrderAdapter extends BaseAdapter {

	private List<NewOrderInfo.ListBean> mList = new ArrayList<>();
	private Context mContext;
	private Pay_btnListener mPay_btnListener;
	private String orderNum;

	public MyNewOrderAdapter(Context context) {
		mContext = context;
	}

	public void updateData(List<NewOrderInfo.ListBean> list){
		// mList is set with the adapter and never reassigned, so this guard passes. The list
		// argument itself must be non-null for addAll.
		if (mList != null){
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData(){
		mList.clear();
		notifyDataSetChanged();
	}

	public void setPay_btnListener(Pay_btnListener pay_btnListener){
		this.mPay_btnListener = pay_btnListener;
	}
	@Override
	public int getCount() {
		return mList != null && mList.size() > 0 ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChildHolder holder;
		// A recycled view without a tag is handled like a missing view and replaced, so the cast
		// below only runs on a tagged view.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_new_order_item, null);
			holder.titleString = (TextView) convertView.findViewById(R.id.orderNo);
			holder.fromname = (TextView) convertView.findViewById(R.id.activity_name);
			holder.price = (TextView) convertView.findViewById(R.id.createdate);
			holder.pay_btn = (TextView) convertView.findViewById(R.id.queding_btn);
			holder.number = (TextView) convertView.findViewById(R.id.pay_money);
			holder.total_money = (TextView) convertView.findViewById(R.id.tv_total_price);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final NewOrderInfo.ListBean newOrderinfo = mList.get(position);
		// Clear what a recycled view showed before this row is bound.
		holder.titleString.setText("");
		holder.fromname.setText("");
		holder.number.setText("");
		holder.price.setText("");
		holder.total_money.setText("");
		holder.pay_btn.setText("");
		holder.pay_btn.setOnClickListener(null);
		try {

			// A null price skips both layouts, which leaves the row blank after the clearing
			// above. An isZhuan value other than "0" or "1" also leaves it blank, and a null
			// isZhuan throws into the catch below with the same result.
			if (newOrderinfo.getPrice() != null) {
				if (newOrderinfo.getIsZhuan().equals("0")){
					holder.titleString.setText("订单已推送好友");
					if (newOrderinfo.getUserName() != null){
						holder.fromname.setText("转让给： " + newOrderinfo.getUserName());
					}
					if (newOrderinfo.getQuotaSunm() != null){
						holder.number.setText("转让观看券数量： " + newOrderinfo.getQuotaSunm() +"张");
					}
					if (newOrderinfo.getPrice() != null){
						holder.price.setText("转让价格： " + newOrderinfo.getPrice() + "元/张");
					}
					if (newOrderinfo.getQuotaSunm() != null && newOrderinfo.getPrice() != null){
						// The total is quantity times unit price, rounded to two decimals. For
						// example, "2" and "9.99" give 19.98; Math.round(1998.0) is 1998, and 1998
						// / 100.0 is 19.98. A non-numeric string throws NumberFormatException into
						// the catch below, so the total and the button stay as cleared.
						double zonge = Double.parseDouble(newOrderinfo.getQuotaSunm()) * Double.parseDouble(newOrderinfo.getPrice());
						holder.total_money.setText("总价格： "+ Math.round(zonge * 100) / 100.0 +"元");
					}
					holder.pay_btn.setEnabled(true);
					// State "1" means paid: the button says so and is disabled, so it delivers no
					// clicks. Any other state enables the reminder button with its own background.
					if (newOrderinfo.getState().equals("1")){
						holder.pay_btn.setText("订单已支付");
						holder.pay_btn.setEnabled(false);
					}else {
						holder.pay_btn.setText("提醒小伙伴");
						holder.pay_btn.setEnabled(true);
						holder.pay_btn.setBackgroundResource(R.drawable.yanzhengma_dajiao);
					}
					if (newOrderinfo.getOrderNum() != null){
						orderNum = newOrderinfo.getOrderNum();
					}
					// position is the bind-time value captured as final. The order number is read
					// from the captured item when the click happens.
					holder.pay_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mPay_btnListener != null){
								mPay_btnListener.pay_btn(position, newOrderinfo.getOrderNum(), "tixing");
							}
						}
					});
				}else if (newOrderinfo.getIsZhuan().equals("1")){
					holder.titleString.setText("观看券订单");
					if (newOrderinfo.getOrderNum() != null){
						orderNum = newOrderinfo.getOrderNum();
					}
					if (newOrderinfo.getThUserName() != null){
						holder.fromname.setText("来自： " + newOrderinfo.getThUserName());
					}
					if (newOrderinfo.getQuotaSunm() != null){
						holder.number.setText("观看券数量： " + newOrderinfo.getQuotaSunm() +"张");
					}
					if (newOrderinfo.getPrice() != null){
						holder.price.setText("单价： " + newOrderinfo.getPrice() + "元/张");
					}
					if (newOrderinfo.getQuotaSunm() != null && newOrderinfo.getPrice() != null){
						double zonge = Double.parseDouble(newOrderinfo.getQuotaSunm()) * Double.parseDouble(newOrderinfo.getPrice());
						holder.total_money.setText("总价格： "+ Math.round(zonge * 100) / 100.0 +"元");
					}
					// A null state keeps the unpaid button text and enabled flag set here.
					holder.pay_btn.setEnabled(true);
					holder.pay_btn.setText("确认支付");
					if (newOrderinfo.getState() != null){
						if (newOrderinfo.getState().equals("1")) {
							holder.pay_btn.setText("订单已支付");
							holder.pay_btn.setEnabled(false);
						}else {
							holder.pay_btn.setEnabled(true);
							holder.pay_btn.setText("确认支付");
						}
					}
					// Same callback as the transfer branch, tagged "zhifu" for payment.
					holder.pay_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mPay_btnListener != null){
								mPay_btnListener.pay_btn(position, newOrderinfo.getOrderNum(), "zhifu");
							}
						}
					});
				}
			}
		}catch (Exception e){
			// Catches parse failures and null getter results. The row keeps whatever text was set
			// before the throw.
			e.printStackTrace();
		}

		return convertView;
	}

	class ChildHolder {
		TextView titleString;
		TextView number;
		TextView fromname;
		TextView total_money;
		TextView price;
		TextView pay_btn;
	}

	/**
	 * Receives button clicks with the row position, its order number (which may be null), and
	 * either "tixing" or "zhifu".
	 */
	public interface Pay_btnListener{
		void pay_btn(int position, String ordernum, String type);
	}

}
