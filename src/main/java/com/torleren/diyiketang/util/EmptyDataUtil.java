/*
 * Switches a list or grid screen between three states (network error, empty result and content) by
 * setting visibility on the error view, the empty-content view and the list or grid. After each
 * call exactly one of the three is visible. The error state also styles a retry prompt and wires a
 * click that shows a loading label and spinner before handing off to the caller's listener. Each
 * ListView method has a twin taking a PullToRefreshGridView that does the same.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;

public class EmptyDataUtil {

    /**
     * The caller's listener runs after the view switches to its loading look; this method never
     * reloads data itself, so the caller must call one of the other methods when loading finishes
     * to leave this state.
     */
    public static void updateErrorDataView(final Context context, final LinearLayout mEmptyView, final LinearLayout mEmptyContentView, final ListView mListView, final TextView mEmptyContent, final ProgressBar mEmptyBar, final View.OnClickListener listener) {
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyContentView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        mEmptyContent.setVisibility(View.VISIBLE);
        mEmptyBar.setVisibility(View.GONE);
        // Colors and underlines the text from index 8 to its end; the resource string must be
        // longer than eight characters, since a start past the end or a zero-length exclusive span
        // makes setSpan throw.
        SpannableString ss = new SpannableString(context.getText(R.string.no_net_to_refresh));
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.nfc_open)), 8, context.getText(R.string.no_net_to_refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 8, context.getText(R.string.no_net_to_refresh).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mEmptyContent.setText(ss);
        // Replaces any click listener set earlier, so repeated calls do not stack handlers.
        mEmptyContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyContent.setText(R.string.pull_to_refresh_refreshing_label);
                mEmptyBar.setVisibility(View.VISIBLE);
                // With a null listener the view still switches to the loading label and spinner,
                // but nothing else happens.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public static void updateEmptyContentView(LinearLayout mEmptyView, LinearLayout mEmptyContentView, ListView mListView) {
        mEmptyContentView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    public static void updateNoEmptyContentView(LinearLayout mEmptyView, LinearLayout mEmptyContentView, ListView mListView) {
        mListView.setVisibility(View.VISIBLE);
        mEmptyContentView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Like updateEmptyContentView but also hides the text_empty and text_empty_down children;
     * those stay hidden on later updateEmptyContentView calls, since nothing here shows them
     * again.
     */
    public static void updateWenziEmptyContentView(LinearLayout mEmptyView, LinearLayout mEmptyContentView, ListView mListView) {
        mEmptyContentView.setVisibility(View.VISIBLE);
        mEmptyContentView.findViewById(R.id.text_empty).setVisibility(View.GONE);
        mEmptyContentView.findViewById(R.id.text_empty_down).setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Grid counterpart of updateEmptyContentView.
     */
    public static void updateEmptyContentViewGrid(LinearLayout mEmptyView, LinearLayout mEmptyContentView, PullToRefreshGridView mListView) {
        mEmptyContentView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    public static void updateNoEmptyContentViewGrid(LinearLayout mEmptyView, LinearLayout mEmptyContentView, PullToRefreshGridView mListView) {
        mListView.setVisibility(View.VISIBLE);
        mEmptyContentView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Grid counterpart of updateWenziEmptyContentView, with the same lasting hide of both text
     * children.
     */
    public static void updateWenziEmptyContentViewGrid(LinearLayout mEmptyView, LinearLayout mEmptyContentView, PullToRefreshGridView mListView) {
        mEmptyContentView.setVisibility(View.VISIBLE);
        mEmptyContentView.findViewById(R.id.text_empty).setVisibility(View.GONE);
        mEmptyContentView.findViewById(R.id.text_empty_down).setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }
}
