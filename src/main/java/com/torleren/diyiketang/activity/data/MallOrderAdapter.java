/*
 * Backs a list of shop orders. A caller appends pages of OrderInfo with updateData or empties the
 * list with clearData, and each call notifies the attached list so it redraws. getView inflates
 * mall_order_item only when no tagged row can be reused, and keeps that row's child views in a
 * ChildHolder stored as the view's tag. It then fills those views from the OrderInfo at the row's
 * position, with ImageCache loading the goods picture.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.OrderInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

//商城订单Adapter
public class MallOrderAdapter extends BaseAdapter {

    /**
     * Used to inflate row layouts and to reach the ImageCache singleton for as long as the adapter
     * lives.
     */
    private Context mContext;

    /**
     * Rows in display order; it starts empty and no method here reassigns it, so the null checks
     * below always pass.
     */
    private List<OrderInfo> mList = new ArrayList<OrderInfo>();


    public MallOrderAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Appends rather than replaces, so a paging caller passes only the new page; two calls with 10
     * orders each give getCount() 20. Call clearData first to reload from scratch.
     */
    public void updateData(List<OrderInfo> list) {
        if (mList != null) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Pair this with updateData when the whole list must be reloaded, because updateData only
     * appends.
     */
    public void clearData() {
        if (mList != null) {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and the list relies on positions
        // alone.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChildHolder cHolder;
        // A recycled row is reused only if it carries a holder tag. Otherwise a fresh row is
        // inflated with parent supplying layout params but not attached (false), as an adapter row
        // must be.
        if (convertView != null && convertView.getTag() != null) {
            cHolder = (ChildHolder) convertView.getTag();
        } else {
            cHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.mall_order_item, parent, false);
            cHolder.mTradeTime = (TextView) convertView.findViewById(R.id.trade_time);
            cHolder.goodImg= (ImageView) convertView.findViewById(R.id.head_img);
            cHolder.goodName= (TextView) convertView.findViewById(R.id.goodsname);
            cHolder.needFlour = (TextView) convertView.findViewById(R.id.need_flour);
            cHolder.mNickName = (TextView) convertView.findViewById(R.id.nickname);
            cHolder.mPhone = (TextView) convertView.findViewById(R.id.phone);
            cHolder.mAddress= (TextView) convertView.findViewById(R.id.sh_addr);
            convertView.setTag(cHolder);
        }

        // 订单信息
        OrderInfo item = mList.get(position);
        // A null entry leaves the row's views showing whatever the previous binding put there.
        if (item != null) {
            // 商品图片
            String videologo = item.getGoodsImage();
            // A missing or empty image URL clears the drawable so a recycled row does not keep the
            // previous order's picture; otherwise ImageCache loads into the view at 50x50 dp
            // converted to pixels.
            if (videologo != null && videologo.length() > 0) {
                ImageCache.getInstance(mContext).loadBitmapToView(cHolder.goodImg, videologo,
                        new ViewUtil.Size(ViewUtil.dip2px(mContext, 50), ViewUtil.dip2px(mContext, 50)));
            } else {
                cHolder.goodImg.setImageDrawable(null);
            }
            cHolder.mTradeTime.setText(item.getDealDate());
            cHolder.goodName.setText(item.getGoodsName());
            cHolder.needFlour.setText(item.getGoodsPrice());
            // Receiver name and address get fixed prefixes, while the phone number is shown bare.
            cHolder.mNickName.setText("收货人:"+item.getAddressUser());
            cHolder.mPhone.setText(item.getMobile());
            cHolder.mAddress.setText("收货地址:"+item.getAddress());
        }

        return convertView;
    }


    /**
     * Holds a row's child views so findViewById runs only once per inflated row.
     */
    class ChildHolder {
        ImageView goodImg;// 商品图片
        TextView goodName;//商品名
        TextView needFlour;  //兑换所需面包
        TextView mNickName;//收获人
        TextView mPhone;//联系电话
        TextView mAddress;//收货地址
        TextView mTradeTime;//兑换时间
    }

}
