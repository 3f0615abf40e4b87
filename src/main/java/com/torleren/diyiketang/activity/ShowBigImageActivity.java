/*
 * A full-screen pager over the image URLs from the intent, with a "n/total" counter kept in step
 * with the page. Without images it closes before setting a layout. The pager adapter builds a
 * zoomable PhotoView per page on demand and removes it when the pager destroys it. The start
 * position from the intent is clamped into range before use.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.zoom.PhotoView;
import com.torleren.diyiketang.util.zoom.ViewPagerFixed;

import java.util.ArrayList;

/**
 * Pages through the images of the photoList extra (URLs), starting at currentPosition; a tap on an
 * image closes the screen.
 */
public class ShowBigImageActivity extends BaseActivity {

	private ArrayList<String> photoList;
	private TextView indexText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photoList = getIntent().getStringArrayListExtra("photoList");
		// With no images the screen closes at once; the counter and pager are never built.
		if (photoList == null || photoList.isEmpty()) {
			finish();
			return;
		}
		setContentView(R.layout.activity_show_big_image);
		indexText = (TextView) findViewById(R.id.num);
		ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.viewPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return photoList.size();
			}

			// instantiateItem returns the page view itself, so the key and the view are the same
			// object.
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PhotoView img = new PhotoView(mContext);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// Each page's image is loaded through the shared ImageCache when the page is
				// built.
				ImageCache.getInstance(mContext).loadBitmapToView(img, photoList.get(position), null);
				container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return img;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The counter follows the user's swipes.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// The start index is clamped into range. With 5 images, 9 becomes 4 and shows "5/5", while
		// -2 becomes 0.
		int current = Math.min(Math.max(getIntent().getIntExtra("currentPosition", 0), 0), photoList.size() - 1);
		pager.setCurrentItem(current);
		// The counter is set directly, so it is right even when no page change is reported, as
		// when starting at 0.
		showIndex(current);
	}

	private void showIndex(int position) {
		// Positions count from 0, so the first of 5 shows "1/5".
		indexText.setText((position + 1) + "/" + photoList.size());
	}
}
