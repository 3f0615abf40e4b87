/*
 * Lists viewing-voucher (观看券) transaction records. updateData appends BuyDateDetailBean rows and
 * clearData empties them, each followed by a redraw. getView recycles rows through ChildHolder,
 * finds the quotaId that applies to the row by scanning backwards through the list into the shared
 * quotaId field, then writes the date, a state label, a sentence describing the trade and a signed
 * count change. Rows that resolve to one specific quotaId can also show a settlement record; all
 * other rows show only purchases and transfers.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.BuyGuankanquanInfo;

import java.util.ArrayList;
import java.util.List;

public class WatchPageAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Created non-null and never reassigned. Elements may be null: getView skips them, and the
     * quotaId scan steps over them.
     */
    private List<BuyGuankanquanInfo.ListBean.BuyDateDetailBean> mList = new ArrayList<>();

    public WatchPageAdapter(Context cnt) {this.mContext = cnt;}

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<BuyGuankanquanInfo.ListBean.BuyDateDetailBean> list) {
        if (mList != null) {
            // Appends to the existing rows. Because of the backward quotaId scan in getView, the
            // first rows of a new batch can inherit the quotaId of the previous batch's last row.
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mList != null) {
            this.mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }



    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; otherwise position must be within range.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids change when rows are cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

       BuyGuankanquanInfo.ListBean.BuyDateDetailBean  info = mList.get(position);
        ChildHolder hepler;
        // A convertView with no ChildHolder tag is not reused; a new row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            hepler = (ChildHolder) convertView.getTag();
        } else {
            hepler = new ChildHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_watch_page, null);
            hepler.time = (TextView) convertView.findViewById(R.id.time);
            hepler.state = (TextView) convertView.findViewById(R.id.state);
            hepler.xiangxi = (TextView) convertView.findViewById(R.id.xiangxi);
            hepler.jian_add = (TextView) convertView.findViewById(R.id.jian_add);
            hepler.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(hepler);
        }
        if (info != null) {

            // These three are cleared first so a recycled row shows no text from an earlier record
            // when the status is not recognised or a numeric field is missing; time is overwritten
            // in both branches below.
            hepler.state.setText("");
            hepler.xiangxi.setText("");
            hepler.jian_add.setText("");

            // 没有quotaId的条目沿用上一条的quotaId
            quotaId = null;
            // Starts at the row itself and walks toward index 0, stopping at the first non-null
            // quotaId. For example, rows 0..2 with quotaIds "A", null, null make row 2 use "A". If
            // no row has one, quotaId stays null and the else branch is taken.
            for (int i = position; i >= 0; i--) {
                BuyGuankanquanInfo.ListBean.BuyDateDetailBean prev = mList.get(i);
                if (prev != null && prev.quotaId != null) {
                    quotaId = prev.quotaId;
                    break;
                }
            }
            // The constant is on the left of equals, so a null quotaId simply takes the else
            // branch.
            if("2737f7a418bf41c998728e6a0f9f253d".equals(quotaId)){
                hepler.time.setText(info.createDate);
                if (info.status != null) {
                    String status = info.status;
                    // Status2 is checked before status, so a Status2 of "3" is labelled 结算
                    // whatever status holds. Otherwise status "0" means purchase and "1" means
                    // transfer; any other value leaves the label empty.
                    if(info.Status2 != null && info.Status2.equals("3")){
                        hepler.state.setText("结算");
                        if (info.price != null && info.quotaSum != null && info.surplus != null
                                && info.realQuotaSum != null) {
                            // quotaSum and realQuotaSum must be decimal integer strings for
                            // parseInt. failCount is their difference, e.g. quotaSum "10" and
                            // realQuotaSum "7" give 3 failed. price and surplus are only
                            // concatenated into the text.
                            int total = Integer.parseInt(info.quotaSum);
                            int success = Integer.parseInt(info.realQuotaSum);
                            int failCount = total - success;
                            hepler.xiangxi.setText("以"+info.price+"元价格结算"+info.quotaSum+"个观看券，交易成功"+info.realQuotaSum+"个观看券，交易失败"+failCount+"个观看券，现剩余"+info.surplus+"个观看券");
                            // A settlement shows the successful count as an increase, the same as
                            // a purchase.
                            hepler.jian_add.setText("观看券增加  + "+info.realQuotaSum);
                        }
                    } else if (status.equals("0")) {
                        hepler.state.setText("购买");
                        if (info.price != null && info.quotaSum != null && info.surplus != null
                                && info.realQuotaSum != null) {
                            int total = Integer.parseInt(info.quotaSum);
                            int success = Integer.parseInt(info.realQuotaSum);
                            int failCount = total - success;
                            hepler.xiangxi.setText("以"+info.price+"元价格购买"+info.quotaSum+"个观看券，交易成功"+info.realQuotaSum+"个观看券，交易失败"+failCount+"个观看券，现剩余"+info.surplus+"个观看券");
                            hepler.jian_add.setText("观看券增加  + "+info.realQuotaSum);
                        }

                    } else if (status.equals("1")) {
                        hepler.state.setText("转让");
                        if (info.price != null && info.quotaSum != null && info.surplus != null
                                && info.realQuotaSum != null) {
                            int total = Integer.parseInt(info.quotaSum);
                            int success = Integer.parseInt(info.realQuotaSum);
                            int failCount = total - success;
                            hepler.xiangxi.setText("以"+info.price+"元价格转让"+info.quotaSum+"个观看券，交易成功"+info.realQuotaSum+"个观看券，交易失败"+failCount+"个观看券，现剩余"+info.surplus+"个观看券");
                            // A transfer shows the successful count as a decrease.
                            hepler.jian_add.setText("观看券减少  - "+info.realQuotaSum);
                        }
                    }
                }
            }else{
                // This branch does not read Status2, so only status "0" and "1" produce any text.
                hepler.time.setText(info.createDate);
                if (info.status != null) {
                    String status = info.status;
                    if (status.equals("0")) {
                        hepler.state.setText("购买");
                        if (info.price != null && info.quotaSum != null && info.surplus != null
                                && info.realQuotaSum != null) {
                            int total = Integer.parseInt(info.quotaSum);
                            int success = Integer.parseInt(info.realQuotaSum);
                            int failCount = total - success;
                            hepler.xiangxi.setText("以"+info.price+"元价格购买"+info.quotaSum+"个观看券，交易成功"+info.realQuotaSum+"个观看券"+"交易失败"+failCount+"个观看券，现剩余"+info.surplus+"个观看券");
                            hepler.jian_add.setText("观看券增加  + "+info.realQuotaSum);
                        }

                    } else if (status.equals("1")) {
                        hepler.state.setText("转让");
                        if (info.price != null && info.quotaSum != null && info.surplus != null
                                && info.realQuotaSum != null) {
                            int total = Integer.parseInt(info.quotaSum);
                            int success = Integer.parseInt(info.realQuotaSum);
                            int failCount = total - success;
                            hepler.xiangxi.setText("以"+info.price+"元价格转让"+info.quotaSum+"个观看券，交易成功"+info.realQuotaSum+"个观看券"+"交易失败"+failCount+"个观看券，现剩余"+info.surplus+"个观看券");
                            hepler.jian_add.setText("观看券减少  - "+info.realQuotaSum);
                        }
                    }
                }
            }

        }

        return convertView;
    }

    /**
     * Tag object that lets a recycled row skip the findViewById lookups.
     */
    class ChildHolder {
        TextView time;//时间
        TextView  state;//状态
        TextView xiangxi;//详细信息
        TextView jian_add;//加减号
        TextView num;//个数
    }

    /**
     * Holds the quotaId for the row being bound: its own, or that of the nearest earlier row
     * in the list that has one.
     */
    private String quotaId;

}
