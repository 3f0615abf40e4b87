/*
 * Fills a list with one row per DatiInfo question. Each row shows the question image, a text tag
 * built from the grade, subject and question-type codes, and a delete control. Callers feed rows
 * through updateData, which appends, and clearData, which empties; both refresh the list. getView
 * reuses recycled rows through a ViewHolder stored as the view tag, then initializeViews binds one
 * item. A delete goes through a confirm dialog and then reaches the listener set by
 * setOnAdapterClickListener, which is read at click time.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.DatiInfo;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MyChuTiAdapter extends BaseAdapter {

    /**
     * Backing rows in display order. Only updateData and clearData change it, and both call
     * notifyDataSetChanged so the list redraws.
     */
    private List<DatiInfo> mList = new ArrayList<DatiInfo>();
    private Context mContext;
    /**
     * May stay null, in which case a confirmed delete does nothing.
     */
    private OnAdapterClickListener mListener;

    public MyChuTiAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Appends rather than replaces, so a full reload needs clearData first or rows repeat. The
     * argument must not be null, since ArrayList.addAll throws on null.
     */
    public void updateData(List<DatiInfo> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Equal to the list size, which is 0 when the list is empty.
        return mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        // Null only when the list is empty. A position past the end of a non-empty list throws
        // from get.
        return mList.size() > 0 ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when no recycled view is offered. The holder saved as its tag
        // spares later findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.my_chuti_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Binding runs on every call, for new and recycled views alike, so each field must be set
        // again here or it keeps an earlier row's value.
        initializeViews(mList.get(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(DatiInfo object, ViewHolder holder) {
        // Final copy so the delete callback below captures this row's item.
        final DatiInfo info = object;

        String url = info.getQuestionImage();
        if (url != null && url.length() > 0) {
            // Width is the screen width and height is 0. The same size goes into the cache key and
            // the load, so the two must stay in step or lookups miss.
            ViewUtil.Size size = new ViewUtil.Size(ViewUtil.getScreenWidth(mContext), 0);
            String key = ImageCache.getInstance(mContext).getCacheKey(url, size);
            Bitmap bitmap = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(key);
            // A memory-cache hit is shown at once. On a miss the placeholder goes in first, so a
            // recycled row does not keep another question's image while ImageCache loads this url
            // into the view.
            if (bitmap != null) {
                holder.datiImage.setImageBitmap(bitmap);
            } else {
                holder.datiImage.setImageResource(R.drawable.zhanweitu);
                ImageCache.getInstance(mContext).loadBitmapToView(holder.datiImage, url, size);
            }
        } else {
            holder.datiImage.setImageResource(R.drawable.zhanweitu);
        }

        // Grade codes "1" to "12" map to names. Any other code leaves grade empty in the
        // concatenation below. getGrade must not return null, or equals throws.
        String grade = "";
        String gradetype = info.getGrade();
        if (gradetype.equals("1")) {
            grade = "一年级";
        } else if (gradetype.equals("2")) {
            grade = "二年级";
        } else if (gradetype.equals("3")) {
            grade = "三年级";
        } else if (gradetype.equals("4")) {
            grade = "四年级";
        } else if (gradetype.equals("5")) {
            grade = "五年级";
        } else if (gradetype.equals("6")) {
            grade = "六年级";
        } else if (gradetype.equals("7")) {
            grade = "初一";
        } else if (gradetype.equals("8")) {
            grade = "初二";
        } else if (gradetype.equals("9")) {
            grade = "初三";
        } else if (gradetype.equals("10")) {
            grade = "高一";
        } else if (gradetype.equals("11")) {
            grade = "高二";
        } else if (gradetype.equals("12")) {
            grade = "高三";
        }

        // Subject codes run from "0" to "3". An unlisted code leaves subjectNo empty in the same
        // way.
        String subjectNo = "";
        String subjectType = info.getSubjectNo();
        if (subjectType.equals("1")) {
            subjectNo = "数学";
        } else if (subjectType.equals("2")) {
            subjectNo = "外语";
        } else if (subjectType.equals("3")) {
            subjectNo = "综合";
        } else if (subjectType.equals("0")) {
            subjectNo = "语文";
        }

        // Only type codes "0" and "1" get names; any other code leaves questionType empty, like
        // the codes above.
        String questionType = "";
        if (info.getQuestionType().equals("0")) {
            questionType = "填空题";
        } else if (info.getQuestionType().equals("1")) {
            questionType = "选择题";
        }

        // Example: grade "7", subject "1" and type "1" give "初一 数学 选择题". With all three codes
        // unknown, the text is just two spaces.
        holder.datiTag.setText(grade + " " + subjectNo + " " + questionType);

        // The listener is set on every bind, replacing the one a recycled row held for its earlier
        // item.
        holder.datiType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first handler runs the delete; the second handler is passed as null.
                DialogUtil.createDialog(mContext, -1, mContext.getString(R.string.prompt),
                        mContext.getString(R.string.you_sure_delete_timu),
                        mContext.getString(R.string.ok),
                        mContext.getString(R.string.cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Checked at click time, so a listener set after binding still
                                // receives the delete.
                                if (mListener != null) {
                                    mListener.onDeleteClick(info);
                                }
                            }
                        }, null);
            }
        });
    }

    public void setOnAdapterClickListener(OnAdapterClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Holds the three child views of my_chuti_item, found once per inflated row.
     */
    protected class ViewHolder {
        private ImageView datiImage;
        private TextView datiType;
        private TextView datiTag;

        public ViewHolder(View view) {
            datiImage = (ImageView) view.findViewById(R.id.dati_image);
            datiType = (TextView) view.findViewById(R.id.dati_type);
            datiTag = (TextView) view.findViewById(R.id.dati_tag);
        }
    }

    /**
     * Receives a confirmed delete with the row's DatiInfo. The adapter does not remove the row
     * itself.
     */
    public interface OnAdapterClickListener {
        void onDeleteClick(DatiInfo info);
    }
}
