/*
 * Feeds a photo grid that lists pending uploads first and already-uploaded photos after them. A
 * position below uploadList.size() is an upload; any other position maps to bmList at that
 * position minus the upload count. Uploads show a local thumbnail through BitmapCache, with an
 * overlay and a spinner while uploading. Uploaded photos come from ImageCache, and that loading is
 * skipped while the inherited isScrolling flag is set. A long press enters delete mode, in which
 * ticking a photo's checkbox adds it to delList and notifies the showDelLayout listener; a tap
 * opens XiangceBigActivity on the uploaded list.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.XiangceBigActivity;
import com.torleren.diyiketang.data.PhotoInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.MyCustomAdapter;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.xiangce.BitmapCache;
import com.torleren.diyiketang.util.xiangce.PhotoImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends MyCustomAdapter {
	private Context mContext;
	/**
	 * Photos already on the server, shown after the pending uploads.
	 */
	private List<PhotoInfo> bmList = new ArrayList<PhotoInfo>();
	/**
	 * Pending local images; addUploadList swaps in the caller's list by reference.
	 */
	private ArrayList<PhotoImageInfo> uploadList=new ArrayList<PhotoImageInfo>();
    /**
     * Photos ticked in delete mode; emptied when delete mode is switched off.
     */
    private List<PhotoInfo> delList = new ArrayList<PhotoInfo>();
    private boolean isDel;
    private showDelLayout mListener;
	private BitmapCache imageLoadCache;
	public PhotoAdapter(Context context, AbsListView listView) {
		super(context, listView);
		this.mContext = context;
		imageLoadCache=new BitmapCache(mContext);
	}

	public PhotoAdapter(Context context, PullToRefreshGridView listview) {
		super(context, listview);
		this.mContext = context;
		imageLoadCache=new BitmapCache(mContext);
	}

	public boolean isDel() {
		return isDel;
	}

	/**
	 * Leaving delete mode clears the selection. setDel does not redraw by itself; the long-press
	 * handler calls notifyDataSetChanged afterwards.
	 */
	public void setDel(boolean del) {
		if (!del) {
			getDelList().clear();
		}
		this.isDel = del;
	}

	public List<PhotoInfo> getDelList() {
		return delList;
	}
	/**
	 * Appends to the uploaded photos; a null argument throws from addAll.
	 */
	public void updateData(List<PhotoInfo> datas) {
		if (bmList != null) {
			bmList.addAll(datas);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Empties both the uploaded photos and the pending uploads, then redraws.
	 */
	public void clearData() {
		if (bmList != null) {
			bmList.clear();
		}
		if (uploadList != null) {
			uploadList.clear();
		}
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the pending list, logs its size and redraws; a null argument throws at the size
	 * call.
	 */
	public void addUploadList(ArrayList<PhotoImageInfo> datas) {
		PalLog.e("等待上传的图片", datas.size()+"");
		this.uploadList=datas;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		if (bmList == null&&uploadList==null) {
			return 0;
		}
		System.out.print(""+(bmList.size()+uploadList.size()));
		// The grid length is pending uploads plus uploaded photos; for example 2 uploads and 5
		// photos give 7 cells.
		return bmList.size()+uploadList.size();
	}

	@Override
	public Object getItem(int position) {
		if (uploadList == null&&bmList==null) {
			return null;
		}
		// With 2 pending uploads, position 1 returns upload 1 and position 4 returns bmList entry
		// 2.
		if(position<uploadList.size()){
			return uploadList.get(position);
		}
		return bmList.get(position-uploadList.size());
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		final ChildHolder vh;
		if (convertView == null || convertView.getTag() != null) {
			vh = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_item, arg2,	false);
			vh.bdmoreImage = (ImageView) convertView
					.findViewById(R.id.photo_item_pic);
			vh.zhedangLayout=(RelativeLayout) convertView.findViewById(R.id.zhezhao);
			vh.mProgress=(ProgressBar) convertView.findViewById(R.id.progress);
			vh.mCheck =(CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(vh);

		} else {
			vh = (ChildHolder) convertView.getTag();
		}
	
		if (position == getCount()) {
			convertView = null;
			return convertView;
		}else {
			// The checkbox starts hidden and is shown only for uploaded photos while in delete
			// mode.
			vh.mCheck.setVisibility(View.GONE);
			if(position<uploadList.size()){
				   PhotoImageInfo uploadInfo=uploadList.get(position);
				    // The callback sets the bitmap only if the view still matches the loaded path,
				    // which guards rows that have been recycled.
				    imageLoadCache.displayBmp(vh.bdmoreImage, uploadInfo.getThumbnailPath(), uploadInfo.getImagePath(), callback);
					if(uploadInfo.isUploading()){
						vh.zhedangLayout.setVisibility(View.VISIBLE);
						vh.mProgress.setVisibility(View.VISIBLE);
					}else{
						vh.zhedangLayout.setVisibility(View.GONE);
						vh.mProgress.setVisibility(View.GONE);
					}
			}else {
				final PhotoInfo finfo = bmList.get(position-uploadList.size());
				if (finfo != null) {
					String foodlogo = finfo.getPhotoURL();
					// All image work for uploaded photos is skipped while isScrolling is set.
					if (foodlogo != null&&foodlogo.length() > 0&&!isScrolling) {
						// Width is 88dp in pixels and height 0; the same Size feeds both the cache
						// key and the load, so later lookups hit.
						final ViewUtil.Size foodInfoSize = new ViewUtil.Size(
								ViewUtil.dip2px(mContext, 88), 0);
						Bitmap bm = ImageCache.getInstance(mContext).getBitmapFromMemoryCache(ImageCache.getInstance(mContext).getCacheKey(foodlogo, foodInfoSize));
						// A bitmap that has already been recycled is treated as a miss and
						// reloaded.
						if(bm!=null&&!bm.isRecycled()){
							vh.bdmoreImage.setImageBitmap(bm);
						}else {
							vh.bdmoreImage.setImageResource(R.drawable.zhanweitu);
							ImageCache.getInstance(mContext).loadBitmapToView(vh.bdmoreImage, foodlogo, foodInfoSize);
						}
					}
					vh.zhedangLayout.setVisibility(View.GONE);
					vh.mProgress.setVisibility(View.GONE);
					if(isDel){
						vh.mCheck.setVisibility(View.VISIBLE);
						// The ticked state is restored from delList by matching the photo URL,
						// because rows are recycled.
						if(isContains(finfo)){
							vh.mCheck.setChecked(true);
						}
					}
				}
				// Each toggle updates delList, then calls the listener so the host can refresh its
				// delete controls.
				vh.mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						
						if(isChecked){
							delList.add(finfo);
						}else{
							delList.remove(finfo);
						}
						    if(mListener!=null){
						    	mListener.show();
						    }
					}
				});
				vh.bdmoreImage.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						// A long press switches on delete mode and redraws so that every uploaded
						// photo shows its checkbox.
						setDel(true);
						notifyDataSetChanged();
					    if(mListener!=null){
					    	mListener.show();
					    }
						return true;
					}
				});
				vh.bdmoreImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent bigtIntent=new Intent(mContext, XiangceBigActivity.class);
						// The whole uploaded list is passed along with the index inside it; for
						// example with 2 uploads, grid position 4 opens index 2.
						bigtIntent.putExtra("photoInfo", (ArrayList<PhotoInfo>)bmList);
						bigtIntent.putExtra("currentPosition", position-uploadList.size());
						mContext.startActivity(bigtIntent);
					}
				});
			}
		}
         return convertView;
	}
	/**
	 * Matches by photo URL, ignoring case, rather than by object identity.
	 */
	private boolean isContains(PhotoInfo info){
		for (int i = 0; i < delList.size(); i++) {
			PhotoInfo selectInfo=delList.get(i);
			if(selectInfo.getPhotoURL().equalsIgnoreCase(info.getPhotoURL())){
				return true;
			}
			
		}
		return false;
	}

	/**
	 * Sets the bitmap only when the first extra parameter equals the view's tag, so a load that
	 * finishes after the view was reused is dropped.
	 */
	BitmapCache.ImageCallback callback=new BitmapCache.ImageCallback() {

		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,Object... params) {
			if(imageView!=null&&bitmap!=null){
				String url=(String) params[0];
				if(url!=null&&url.equals((String) imageView.getTag())){
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	};
	class ChildHolder {
		ImageView bdmoreImage;
		RelativeLayout zhedangLayout;
		ProgressBar mProgress;
		CheckBox mCheck;
	}
	
	public void setDelLayoutShow(showDelLayout l) {
		mListener = l;
	}
	
	/**
	 * Lets the host show or refresh its delete controls after delete mode starts or the selection
	 * changes.
	 */
	public interface showDelLayout {
		void show();
	}
}
