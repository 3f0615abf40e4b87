package com.torleren.diyiketang.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torleren.diyiketang.R;

/**
 * A drop-down list shown under an anchor, with the rest of the screen dimmed below it. Touching
 * the dimmed area, back or outside closes it, unless a cancel listener is set for the dimmed area.
 * Picking a row calls the item listener; the popup stays open until the caller dismisses it.
 */
public class PopupHelper {

    private final PopupWindow mPopupWindow;
    private final ListView mListView;
    private final View mShade;

    public PopupHelper(Context context, ListAdapter adapter) {
        View view = LayoutInflater.from(context).inflate(R.layout.util_popup_list, null);
        mListView = (ListView) view.findViewById(R.id.util_popup_list);
        mListView.setAdapter(adapter);
        mShade = view.findViewById(R.id.util_popup_shade);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mShade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDropDownView();
            }
        });
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void setOnDisMissListener(PopupWindow.OnDismissListener listener) {
        mPopupWindow.setOnDismissListener(listener);
    }

    /** Replaces the dimmed area's default (closing the popup). */
    public void setOnCancleListener(View.OnClickListener listener) {
        mShade.setOnClickListener(listener);
    }

    public void showDropDownView(View anchor) {
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissDropDownView() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
