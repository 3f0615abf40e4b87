/*
 * Binds a list of photo folders to list rows that show each folder's cover image, name and photo
 * count. getView reuses rows through a ChildHolder stored as the row tag. Covers load through
 * BitmapCache, whose callback applies a bitmap only while the image view still carries the
 * requested path. updateData replaces the whole list and refreshes the view.
 */
package com.torleren.diyiketang.util.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.PalLog;

import java.util.ArrayList;

/** 文件夹适配器 */
public class FolderAdapter extends BaseAdapter {
	private final String TAG = getClass().getSimpleName();
	private Context mContext;
	private ArrayList<PhotoFolderInfo> mList = new ArrayList<PhotoFolderInfo>();
	private BitmapCache imageLoadCache;

	public FolderAdapter(Context context) {
		mContext = context;
		imageLoadCache = new BitmapCache(context);
	}
	
	public void updateData(ArrayList<PhotoFolderInfo> list) {
		// The caller's list is kept by reference, not copied; a null list makes the adapter empty.
		mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// An empty or null list yields null for any position.
		if (mList != null && mList.size() > 0) {
			return mList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildHolder childHolder;
		// Rows without a holder tag are inflated fresh, so a reused view is never cast to the
		// wrong type.
		if (convertView == null || convertView.getTag()==null) {
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.folder_item, null);
			childHolder.folderImage = (ImageView) convertView.findViewById(R.id.folder_image);
			childHolder.mTitleText = (TextView) convertView.findViewById(R.id.folder_name);
			childHolder.mNumText = (TextView) convertView.findViewById(R.id.folder_num);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		
		PhotoFolderInfo info = (PhotoFolderInfo) getItem(position);
		if (info != null && info.imageList != null) {
			// The folder's first image serves as the cover; the shown count comes from info.count,
			// not from the list size.
			PhotoImageInfo mImageInfo = info.imageList.get(0);
			String path = mImageInfo.imagePath;
			childHolder.mTitleText.setText(info.folderName);
			childHolder.mNumText.setText(String.valueOf(info.count));
			// Tagging the view with the path lets the callback detect that a recycled row has
			// since been bound to another folder.
			childHolder.folderImage.setTag(path);
			imageLoadCache.displayBmp(childHolder.folderImage, mImageInfo.thumbnailPath, mImageInfo.imagePath, callback);
		}

		return convertView;
	}

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// Drops stale results, for example a cover for folder A that arrives after the row
				// was rebound to folder B.
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					PalLog.e(TAG, "callback, bmp not match");
				}
			} else {
				PalLog.e(TAG, "callback, bmp null");
			}
		}
	};

	class ChildHolder {
		ImageView folderImage;
		TextView mTitleText;
		TextView mNumText;
	}
}
