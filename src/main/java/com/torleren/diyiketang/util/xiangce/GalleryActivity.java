/*
 * Pages through PhotoConstant.selectImageList, creating one zoomable PhotoView per page. Each page
 * asks BitmapCache for the picture's thumbnail or source, and the callback sets the bitmap only
 * while the view's tag still names that source path. Each page change rewrites the title as
 * position plus one over the list size.
 */
package com.torleren.diyiketang.util.xiangce;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.util.zoom.PhotoView;
import com.torleren.diyiketang.util.zoom.ViewPagerFixed;

/**
 * PhoneMainActivity's "预览": the pictures chosen so far (PhotoConstant.selectImageList), one a
 * page, zoomable; the title counts the page.
 */
public class GalleryActivity extends BaseActivity {

    private TextView titleText;
    private BitmapCache imageLoadCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_preview);
        // The underlying cache is static, so pictures already decoded by any BitmapCache show at
        // once.
        imageLoadCache = new BitmapCache(mContext);
        titleText = (TextView) findViewById(R.id.title_name);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPagerFixed pager = (ViewPagerFixed) findViewById(R.id.gallery_pager);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        // onPageSelected does not fire for the first page, so the title is set here; three
        // pictures give "1/3".
        showTitle(0);
    }

    private void showTitle(int position) {
        int count = PhotoConstant.selectImageList.size();
        // With an empty selection the pager has no pages, and the title falls back to the plain
        // preview label.
        titleText.setText(count == 0 ? "预览" : (position + 1) + "/" + count);
    }

    /** Sets a loaded picture only if its view still shows that path (the tag). */
    private BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
            // params[0] is the source path that displayBmp also put in the tag, so a late result
            // for a different picture is dropped.
            if (imageView != null && bitmap != null && params[0] != null
                    && params[0].equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    };

    class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PhotoConstant.selectImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys, because instantiateItem returns the view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoImageInfo info = PhotoConstant.selectImageList.get(position);
            PhotoView img = new PhotoView(mContext);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view shows the placeholder until the decode finishes, unless the bitmap is
            // already cached.
            imageLoadCache.displayBmp(img, info.getThumbnailPath(), info.getImagePath(), callback);
            container.addView(img);
            return img;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view leaves the pager; its bitmap stays in the shared cache.
            container.removeView((View) object);
        }
    }
}
