package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;

/** An ImageCycleView that also shows, along its bottom edge, the text of the page shown. */
public class Bannerview extends ImageCycleView {

    private final TextView mText;
    private final ArrayList<String> mTexts = new ArrayList<String>();

    public Bannerview(Context context) {
        this(context, null);
    }

    public Bannerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setBackgroundColor(0x66000000);
        mText.setSingleLine(true);
        mText.setEllipsize(TextUtils.TruncateAt.END);
        // The right padding leaves room for the page dots drawn over the text's strip.
        mText.setPadding((int) (10 * density), (int) (6 * density), (int) (70 * density), (int) (6 * density));
        // Index 1 puts the text above the pager and under the dots.
        addView(mText, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTextResources(ArrayList<String> texts) {
        mTexts.clear();
        mTexts.addAll(texts);
        onPageChanged(mPager.getCurrentItem());
    }

    @Override
    protected void onPageChanged(int position) {
        super.onPageChanged(position);
        mText.setText(position < mTexts.size() ? mTexts.get(position) : "");
    }
}
