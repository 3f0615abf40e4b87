/*
 * Binds EatShowUserInfo live-stream records to rows of shouye_live_item, showing the cover, live
 * or replay label, nickname, stream title, viewer count and a badge for the live type. Records are
 * appended by updateData and removed by clearData, while setDelete switches between normal and
 * delete mode and rebinds. In normal mode, a click on a row builds an Intent for
 * NEVideoPlayerActivity with the stream's id and either its getLlPath value (state "0") or its
 * getPath value. In delete mode, the click instead flips a mark stored on the record itself, which
 * getView reads back so marks survive scrolling and view reuse.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.yizhibo.NEVideoPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ZhiboFirstAdapter extends BaseAdapter {

    private Context mContext;

    private List<EatShowUserInfo> mList = new ArrayList<>();

    /**
     * Set by the click handler just before the player Intent is built; all rows share these
     * fields, and each click overwrites them.
     */
    private String vid,llPath,dianbo_Path;
    /**
     * Chooses what a row click does: when true it toggles the delete mark, and when false it opens
     * the player.
     */
    private boolean isDelete;
    /**
     * Gates the delete icon in getView; setDelete keeps it equal to isDelete.
     */
    private boolean isChange;


    public ZhiboFirstAdapter(Context context) {
        this.mContext = context;
    }

    public void updateData(List<EatShowUserInfo> list) {
        if (mList != null) mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Entering delete mode also sets isChange. The rebind then shows each row's own mark instead
     * of hiding them all.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
        this.isChange = isDelete;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list gives null for any position; otherwise an out-of-range position throws
        // from the list.
        return mList != null && mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView != null && convertView.getTag() != null) {
            childHolder = (ChildHolder) convertView.getTag();
        } else {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shouye_live_item, null);
            childHolder.fengmianImg = (ImageView) convertView.findViewById(R.id.fengmian);
            childHolder.liveTitle = (TextView) convertView.findViewById(R.id.live_title);
            childHolder.zhibo_person_num = (TextView) convertView.findViewById(R.id.zhibo_person_num);
            childHolder.zhibo_neirong = (TextView) convertView.findViewById(R.id.zhibo_neirong);
            childHolder.liveState = (TextView) convertView.findViewById(R.id.state);
            childHolder.charge_or_pwdText = (ImageButton) convertView.findViewById(R.id.charge_or_pwd);
            childHolder.iv_delete1 = (ImageView) convertView.findViewById(R.id.iv_delete1);

            convertView.setTag(childHolder);
        }

        final EatShowUserInfo info = mList.get(position);
        if (info != null) {
            String fengmian = info.getLiveCoverUrl();//封面
            int width = ViewUtil.getScreenWidth(mContext);
            // Covers are sized as a square of half the screen width less 50, so a width of 1080
            // gives 490 by 490.
            ViewUtil.Size imageSize = new ViewUtil.Size(width / 2 - 50, width / 2 - 50);
            if (fengmian != null && fengmian.length() > 0) {
                // A memory-cache hit is shown at once; loadBitmapToView is called only on a miss.
                Bitmap cacheBitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(fengmian, imageSize));
                if (cacheBitmap != null) {
                    childHolder.fengmianImg.setImageBitmap(cacheBitmap);
                } else {
                    ImageCache.getInstance(mContext).loadBitmapToView(childHolder.fengmianImg, fengmian, imageSize);
                }
            } else {
                childHolder.fengmianImg.setImageResource(R.drawable.zhanweitu);
            }
            String state = info.getLiveState();
            // Cleared first so a recycled row never keeps the previous row's label when the state
            // is empty or unknown.
            childHolder.liveState.setText("");
            if (state != null && state.length() > 0) {
                // "0" is live and "1" is replay. Any other value leaves the label empty.
                if (state.equals("0")) {
                    childHolder.liveState.setText("直播");
                } else if (state.equals("1")) {
                    childHolder.liveState.setText("回放");
                }
            }
            if (info.getNickName() != null) {
                try {
                    // The URL-decoded nickname goes into the view named liveTitle, while the
                    // stream title goes into zhibo_neirong below.
                    childHolder.liveTitle.setText(URLDecoder.decode(info.getNickName(), "utf-8"));  //昵称
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                childHolder.liveTitle.setText("");
            }
            if (info.getLiveTitle() != null) {
                try {
                    childHolder.zhibo_neirong.setText(URLDecoder.decode(info.getLiveTitle(), "utf-8"));//直播标题
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (info.getViewCount() != null) {
                try {
                    childHolder.zhibo_person_num.setText(URLDecoder.decode(info.getViewCount(), "utf-8"));//参与人数
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The click listener created below captures these finals and reads them later, after
            // getView has returned.
            final String isPlayer = info.getIsMoive2();
            final String liveState = info.getLiveState();
            final int liveType = info.getLiveType();
            final String liveTitle = info.getLiveTitle();
            final int isCharge = info.getIsCharge();
            final String fee = info.getFee();
            // With no signed-in user, id stays null and isVip stays false.
            final EatShowUserInfo myInfo = EatShowApp.getInstance().getmUserInfo();
            String id = null;
            boolean isVip = false;
            if (myInfo != null) {
                id = myInfo.getUserId();
                isVip = myInfo.isVip() != 0;
            }
            final String creator_id = info.getUserId();
            if (creator_id != null && creator_id.equals(id)) {
            }

            // liveType 1 shows the fufei badge, 2 shows simi and 3 shows vip. Any other value sets
            // resource 0, which clears a badge a recycled row may still hold.
            if (liveType == 1) {
                childHolder.charge_or_pwdText.setImageResource(R.drawable.fufei);
            } else if (liveType == 2) {
                childHolder.charge_or_pwdText.setImageResource(R.drawable.simi);
            } else if (liveType == 3) {
                childHolder.charge_or_pwdText.setImageResource(R.drawable.vip);
            }else{
                childHolder.charge_or_pwdText.setImageResource(0);
            }
            // While isChange is true, the delete icon shows this row's own mark, as a recycled
            // view may hold another row's.
            childHolder.iv_delete1.setVisibility(isChange && info.isChange() ? View.VISIBLE : View.GONE);

            final ChildHolder finalChildHolder = childHolder;
            // Every bind attaches a new listener that replaces the one from the row this view
            // showed before, so it acts on the current position, record and holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In delete mode, a click on a row toggles that row's mark and its icon.
                    if(isDelete){
                        if(finalChildHolder.iv_delete1.getVisibility() != View.VISIBLE){
                            finalChildHolder.iv_delete1.setVisibility(View.VISIBLE);
                            // The mark lives on the record, not the view, so getView can restore
                            // it. Leaving delete mode hides the icons but keeps each record's
                            // mark.
                            mList.get(position).setIsChange(true);
                        }else{
                            finalChildHolder.iv_delete1.setVisibility(View.GONE);
                            mList.get(position).setIsChange(false);
                        }
                    }else{
                        // Nothing opens without an id, and nothing opens when the path for the
                        // current state is empty.
                        if (TextUtils.isEmpty(info.getId())) return;
                        vid = info.getId();
                        // State "0" uses getLlPath, and every other state, including null, uses
                        // getPath.
                        if ("0".equals(liveState)) {
                            if (TextUtils.isEmpty(info.getLlPath())) return;
                            llPath = info.getLlPath();
                        } else {
                            if (TextUtils.isEmpty(info.getPath())) return;
                            dianbo_Path = info.getPath();
                        }
                        Intent intent = new Intent(mContext, NEVideoPlayerActivity.class);
                        intent.putExtra("extra_video_id", vid);
                        intent.putExtra("zhibo_play", isPlayer);
                        // Exactly one path extra is sent: laliu_path for state "0" and dianbo_path
                        // for any other state.
                        if ("0".equals(liveState)) {
                            intent.putExtra("laliu_path", llPath);
                        } else {
                            intent.putExtra("dianbo_path", dianbo_Path);
                        }
                        intent.putExtra("isUse", info.getIsuse());
                        intent.putExtra("type", "liveFirst");
                        intent.putExtra("live_state", liveState);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity, such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    class ChildHolder {
        ImageView fengmianImg;
        TextView liveTitle;
        TextView zhibo_person_num;    // 直播人数
        ImageButton charge_or_pwdText;
        TextView zhibo_neirong;
        TextView liveState;
        ImageView iv_delete1;
    }
}
