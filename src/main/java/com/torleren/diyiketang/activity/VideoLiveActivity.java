/*
 * Shows two fragment pages in a ViewPager, a VideoLiveVFragment first and a VideoLiveLFragment
 * second, with two buttons that act as tabs above them. A tap on a button moves the pager. The
 * pager's page-change callback then calls selectTab, so the buttons' selected state follows taps
 * and swipes from one place. The heading changes only when the TITLE extra is non-empty; otherwise
 * the layout's own text stays.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.data.VideoLiveAdapter;
import com.torleren.diyiketang.fragment.VideoLiveLFragment;
import com.torleren.diyiketang.fragment.VideoLiveVFragment;

import java.util.ArrayList;

/**
 * A category's videos and lives on two pages. Both fragments read more_from and TYPEID from this
 * screen's intent; TITLE is the heading.
 */
public class VideoLiveActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private Button videoBtn, liveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_live);
		String title = getIntent().getStringExtra("TITLE");
		if (!TextUtils.isEmpty(title)) {
			((TextView) findViewById(R.id.videolist_actionbar_text)).setText(title);
		}
		videoBtn = (Button) findViewById(R.id.video);
		liveBtn = (Button) findViewById(R.id.zhibo);
		videoBtn.setOnClickListener(this);
		liveBtn.setOnClickListener(this);
		findViewById(R.id.videolist_back).setOnClickListener(this);
		// The list order fixes the page positions: 0 is the video page and 1 is the live page,
		// which selectTab and onClick rely on.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new VideoLiveVFragment());
		fragments.add(new VideoLiveLFragment());
		viewPager = (ViewPager) findViewById(R.id.videolist_viewpager);
		viewPager.setAdapter(new VideoLiveAdapter(getSupportFragmentManager(), fragments));
		// Both swipes and setCurrentItem calls end here, which keeps the buttons in step with the
		// page shown.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the first tab at start, since no page change has happened yet.
		selectTab(0);
	}

	/**
	 * Position 0 selects only the video button and 1 only the live button; any other position
	 * clears both.
	 */
	private void selectTab(int position) {
		videoBtn.setSelected(position == 0);
		liveBtn.setSelected(position == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.videolist_back:
			finish();
			break;
		case R.id.video:
			viewPager.setCurrentItem(0);
			break;
		case R.id.zhibo:
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}
}
