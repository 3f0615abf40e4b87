/*
 * A ListView that measures itself to the full height of its rows instead of scrolling them itself,
 * and that carries a footer with a progress bar and a text line. The footer is added in every
 * constructor with its progress bar hidden, and setNoNextPage shows it with the no-next-page text.
 */
package com.torleren.diyiketang.weidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;

public class MyCustomListView extends ListView
{
    private ProgressBar mFootProgress;
    private TextView mFootText;
    private View mFootView;
    private Context mContext;
    public MyCustomListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public MyCustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyCustomListView(Context context)
    {
        super(context);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 高度按内容全部展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public void init()
    {
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.foot_moreloading,
                null);
        mFootProgress = (ProgressBar) mFootView.findViewById(R.id.foot_progress);
        mFootText = (TextView) mFootView.findViewById(R.id.foot_text);
        mFootProgress.setVisibility(View.GONE);
        addFooterView(mFootView);
    }
    
    public void setNoNextPage()
    {
        // The same footer view is reused, so it is only added again when no footer is attached,
        // which keeps it from being added twice.
        if(0 == getFooterViewsCount())
        {
            addFooterView(mFootView);
        }
        mFootView.setVisibility(View.VISIBLE);
        mFootProgress.setVisibility(View.GONE);
        mFootText.setText(R.string.no_next_page);
    }
}
