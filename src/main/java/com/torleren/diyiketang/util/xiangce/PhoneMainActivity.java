/*
 * Shows a grid of device photos in which the user picks up to PhotoConstant.num images into the
 * shared PhotoConstant.selectImageList. Without a from extra, or with from_main, a worker thread
 * gathers every folder's images through PhotoHelper into the static imageList. It then posts
 * message 1 to PhotoHandler, which calls refreshData on the main thread. Otherwise the list
 * arrives in the imagelist extra and is shown at once, with a back button in place of the folder
 * button. Item clicks add or remove selections by imageId, and isShowOkBt keeps the send button
 * and preview in step with the selection size.
 */
package com.torleren.diyiketang.util.xiangce;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.BaseActivity;
import com.torleren.diyiketang.activity.MyPhotoActivity;
import com.torleren.diyiketang.weidget.NoScrollGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 相册
 */
public class PhoneMainActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = getClass().getSimpleName();
	private final int result_code = 100;
	private Context mContext;
	/** 同步到相册和照片文件夹 */
	private TextView photoFolderBtn;
	/** 相册图片 */
	private static ArrayList<PhotoImageInfo> imageList = new ArrayList<PhotoImageInfo>();
	/**
	 * Filled only in main mode; the folder button that passes it on is hidden in the other mode.
	 */
	private ArrayList<PhotoFolderInfo> folderList;
	/** 名称 */
	private TextView nameTextView;
	/** 取消 */
	private TextView cancelTextView;
	/** 预览 */
	private TextView previewText;
	/** 确定 */
	private Button sendBtn;
	private PhotoHelper photoHelper;
	/** 照片分类页面 */
	private TextView back;

	private NoScrollGridView mGridView;

	private Handler myhandler;
	
	/**
	 * True when this screen loaded all photos itself; decides whether Back clears the selection.
	 */
	private boolean isMain;

	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_main);
		mContext = PhoneMainActivity.this;
		myhandler = getHandler();
		Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		initView();
		isMain=true;
		// A missing or empty from value is treated the same as from_main.
		if (TextUtils.isEmpty(from) || from.equals("from_main")) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Scanning runs off the main thread; the adapter is updated only when the
					// handler processes message 1.
					getImageList();
					Looper.prepare();
					myhandler.sendEmptyMessage(1);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		} else {
			isMain=false;
			photoFolderBtn.setVisibility(View.GONE);
			back.setVisibility(View.VISIBLE);
			// The passed list replaces the static list and is sorted the same way as in main mode.
			imageList = (ArrayList<PhotoImageInfo>) intent.getSerializableExtra("imagelist");
			Collections.sort(imageList);
			refreshData();
		}
	}

	private void initView() {
		photoFolderBtn = (TextView) findViewById(R.id.photofolder);
		photoFolderBtn.setOnClickListener(this);
		photoFolderBtn.setVisibility(View.VISIBLE);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		back.setVisibility(View.GONE);
		nameTextView = (TextView) findViewById(R.id.phoneName);
		cancelTextView = (TextView) findViewById(R.id.cancel_btn);
		cancelTextView.setOnClickListener(this);

		mGridView = (NoScrollGridView) findViewById(R.id.photolist);

		previewText = (TextView) findViewById(R.id.preview);
		previewText.setOnClickListener(this);
		sendBtn = (Button) findViewById(R.id.sendphoto);
		sendBtn.setOnClickListener(this);

		// The adapter must exist before either load path calls refreshData.
		mAdapter = new PhotoImageAdapter(mContext, mGridView);
		mGridView.setAdapter(mAdapter);

		mAdapter.setOnItemClickListener(new PhotoImageAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(CheckBox view, int position, boolean isChecked, ImageView chooseBt) {
				// At the cap every click unchecks the box. A photo that is already selected gets
				// removed, so deselecting still works, while a new photo only triggers the limit
				// toast. With 9 selected, tapping a tenth photo leaves 9.
				if(PhotoConstant.selectImageList.size()>=PhotoConstant.num) {
					view.setChecked(false);
					chooseBt.setVisibility(View.GONE);
					if (!removeOneData((PhotoImageInfo) mAdapter.getItem(position))) {// 未选中过的照片，提示已达上限
						Toast.makeText(mContext, getString(R.string.only_select_nine), Toast.LENGTH_SHORT).show();
					}
				} else {
					if (isChecked) {
						chooseBt.setVisibility(View.VISIBLE);
						PhotoImageInfo imageInfo = (PhotoImageInfo) mAdapter.getItem(position);
						// Matching by imageId keeps the same photo from being added twice.
						if (!isContains(imageInfo)) {
							PhotoConstant.selectImageList.add(imageInfo);
						}
					} else {
						removeOneData((PhotoImageInfo) mAdapter.getItem(position));
						chooseBt.setVisibility(View.GONE );
					}
					
					// Only this branch refreshes button states; the cap branch updates just the
					// count text, through removeOneData.
					isShowOkBt();
				}
			}
		});

	}

	private void getImageList() {
		photoHelper = PhotoHelper.getHelper();
		photoHelper.init(mContext);
		// Folders are sorted in descending order of their first image's imageId, merged into one
		// list, and the merged images are sorted by PhotoImageInfo's own order.
		folderList = (ArrayList<PhotoFolderInfo>) photoHelper.getImagesBucketList(true);
		Collections.sort(folderList);
		imageList.clear();
		for (int i = 0; i < folderList.size(); i++) {
			imageList.addAll(folderList.get(i).imageList);
		}
		Collections.sort(imageList);
	}

	/**
	 * 从选中列表中移除照片
	 * 
	 * @param imageItem
	 * @return 是否移除成功
	 */
	private boolean removeOneData(PhotoImageInfo imageItem) {
		// Removes the first entry with a matching imageId and updates the send button count;
		// returns false when the photo was not selected.
		boolean isChecked = false;
		for (int i =0;i< PhotoConstant.selectImageList.size();i++) {
			PhotoImageInfo photoImageInfo = PhotoConstant.selectImageList.get(i);
			if (photoImageInfo.imageId == imageItem.imageId) {
				PhotoConstant.selectImageList.remove(photoImageInfo);
				isChecked = true;
				sendBtn.setText(String.format(getString(R.string.send_photo_num), PhotoConstant.selectImageList.size()));
				return isChecked;
			}
		}
		return isChecked;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows any changes made to the shared selection while another screen was in front.
		isShowOkBt();
	}

	/**
	 * The send text always shows the current count; send and preview are enabled only when at
	 * least one photo is selected.
	 */
	public void isShowOkBt() {
		if (PhotoConstant.selectImageList.size() > 0) {
			sendBtn.setText(String.format(getString(R.string.send_photo_num), PhotoConstant.selectImageList.size()));
			sendBtn.setEnabled(true);
			previewText.setClickable(true);
			previewText.setTextColor(getResources().getColor(R.color.video_fenlei_font));
		} else {
			sendBtn.setText(String.format(getString(R.string.send_photo_num), PhotoConstant.selectImageList.size()));
			sendBtn.setEnabled(false);
			previewText.setClickable(false);
			previewText.setTextColor(getResources().getColor(R.color.hint_color));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		// Returns to MyPhotoActivity with the selection kept; CLEAR_TOP closes the activities
		// above it if it is already in the task.
		case R.id.sendphoto:// 确定
			Intent okintent = new Intent(mContext, MyPhotoActivity.class);
			okintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(okintent);
			break;
		// Same navigation as send, but the shared selection is emptied first.
		case R.id.cancel_btn:
			PhotoConstant.selectImageList.clear();
			Intent intent = new Intent(mContext, MyPhotoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.photofolder:
			Intent phoneIntent = new Intent(mContext, PhoneFolderActivity.class);
			phoneIntent.putParcelableArrayListExtra("folderlist", folderList);;
			startActivity(phoneIntent);
			break;
		case R.id.preview:
			Intent bigIntent = new Intent(mContext, GalleryActivity.class);
			startActivity(bigIntent);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only in main mode does Back discard the selection; in the list-from-extra mode Back
		// keeps it.
		if (keyCode == KeyEvent.KEYCODE_BACK && isMain) {
			PhotoConstant.selectImageList.clear();
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new PhotoHandler(this);
		}
		return mHandler;
	}

	private PhotoImageAdapter mAdapter;

	/**
	 * Holds the activity weakly so a pending message does not keep a finished activity reachable.
	 */
	static class PhotoHandler extends Handler {
		private WeakReference<PhoneMainActivity> mWeakReference;

		public PhotoHandler(PhoneMainActivity activity) {
			mWeakReference = new WeakReference<PhoneMainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				mWeakReference.get().refreshData();
			}
		}
	}

	/**
	 * 刷新图片数据
	 */
	private void refreshData() {
		// Passes the shared selection along with the photos, so the adapter receives the current
		// choices.
		mAdapter.updateData(imageList, PhotoConstant.selectImageList);
		isShowOkBt();
	}



	/**
	 * Compares imageId rather than object identity, so a different PhotoImageInfo for the same
	 * photo counts as selected.
	 */
	private boolean isContains(PhotoImageInfo info) {
		for (int i = 0; i< PhotoConstant.selectImageList.size();i++) {
			PhotoImageInfo photoImageInfo = PhotoConstant.selectImageList.get(i);
			if (photoImageInfo.imageId == info.imageId) {
				return true;
			}
		}
		return false;
	}
}
