/*
 * Hosts a two-page ViewPager holding a ShoucangVideoFragment and a ShouCangReportFragment, with
 * one button per page and a cursor image under the selected button. Button clicks set the pager's
 * page and move the cursor. Swipes reach onPageSelected, which recolors the buttons and also moves
 * the cursor. btnArgs and fragments are built in the same order, so a page index also indexes its
 * button.
 */
package com.torleren.diyiketang.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.data.VideoLiveAdapter;

import java.util.ArrayList;

public class ShouCangListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private Button btn_video, btn_live;
	private ImageView cursor;
	private ViewPager myviewpager;
	private Button[] btnArgs;
	private ShoucangVideoFragment mShoucangVideoFragment;
	private ShouCangReportFragment mShouCangReportFragment;
	private RelativeLayout back;
	private ArrayList<Fragment> fragments;
	/**
	 * Running x offset of the cursor; cursorAnim recomputes it from 0 on each call.
	 */
	float cursorX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shou_cang_list);
		initView();
	}

	/**
	 * 组件初始化
	 */
	public void initView() {
		String title = getIntent().getStringExtra("TITLE");
		TextView titleText = (TextView) findViewById(R.id.videolist_actionbar_text);
		// Without a TITLE extra, the title keeps the layout's own text.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		myviewpager = (ViewPager) findViewById(R.id.videolist_viewpager);
		btn_video = (Button) findViewById(R.id.shoucang_video);
		btn_live = (Button) findViewById(R.id.shoucang_report);
		back = (RelativeLayout) findViewById(R.id.videolist_back);
		btnArgs = new Button[] { btn_video, btn_live };
		cursor = (ImageView) findViewById(R.id.videolist_imageView);
		myviewpager.setOnPageChangeListener(this);
		btn_video.setOnClickListener(this);
		btn_live.setOnClickListener(this);
		back.setOnClickListener(this);
		mShoucangVideoFragment = new ShoucangVideoFragment();
		mShouCangReportFragment = new ShouCangReportFragment();
		fragments = new ArrayList<Fragment>();
		fragments.add(mShoucangVideoFragment);
		fragments.add(mShouCangReportFragment);

		VideoLiveAdapter adapter = new VideoLiveAdapter(getSupportFragmentManager(), fragments);
		myviewpager.setAdapter(adapter);
		// The first page starts selected, so only its button is highlighted; the cursor is not
		// positioned until a page is clicked or selected.
		resetButtonColor();
		btn_video.setTextColor(getResources().getColor(R.color.green_light));
	}

	/**
	 * 重置按钮颜色
	 */
	public void resetButtonColor() {
		btn_video.setTextColor(getResources().getColor(R.color.gray));
		btn_live.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void onClick(View whichbtn) {
		switch (whichbtn.getId()) {
		case R.id.videolist_back:
			finish();
			break;
		case R.id.shoucang_video:
			myviewpager.setCurrentItem(0);
			cursorAnim(0);
			break;
		case R.id.shoucang_report:
			myviewpager.setCurrentItem(1);
			cursorAnim(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		resetButtonColor();
		// arg0 indexes btnArgs, which matches the fragment order given to the adapter.
		btnArgs[arg0].setTextColor(getResources().getColor(R.color.green_light));
		cursorAnim(arg0);
	}

	/**
	 * Sizes the cursor to its button's width less 100dp and offsets it 50dp in, leaving 50dp on
	 * each side, after the widths of all earlier buttons and the button's left padding. Example
	 * with 540px buttons, density 2 and no padding: for page 1 the cursor is 340px wide at x = 540
	 * + 0 + 100 = 640.
	 */
	public void cursorAnim(int curItem) {
		cursorX = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = btnArgs[curItem].getWidth()-dip2px(this, 100);
		cursor.setLayoutParams(lp);
		for (int i = 0; i < curItem; i++) {
			cursorX += btnArgs[i].getWidth();
		}
		cursor.setX(cursorX + btnArgs[curItem].getPaddingLeft()+dip2px(this, 50));
	}
	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5 = 5
	 * pixels.
	 */
	private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
