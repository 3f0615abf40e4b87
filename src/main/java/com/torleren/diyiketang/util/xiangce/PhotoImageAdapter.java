/*
 * Binds a list of photo entries to reusable rows that each show an image, a checkbox and a
 * selection marker, with checked state taken from a second list of selected entries and matched by
 * imageId. updateData keeps the caller's two lists rather than copies and triggers a rebind. While
 * the base class's scrolling flag is set, rows show only bitmaps already in the cache. Otherwise
 * loading goes to BitmapCache together with a callback that draws only into a view whose tag still
 * holds the same path. Checkbox changes are only forwarded to the OnItemClickListener, since the
 * adapter never changes the selected list itself.
 */
package com.torleren.diyiketang.util.xiangce;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.MyCustomAdapter;

import java.util.ArrayList;

public class PhotoImageAdapter extends MyCustomAdapter
{
    private String TAG = getClass().getSimpleName();

    // 传递进来的列表信息
    private ArrayList<PhotoImageInfo> imageList = new ArrayList<PhotoImageInfo>();
    // 选中的列表信息
    private ArrayList<PhotoImageInfo> selectImageList = new ArrayList<PhotoImageInfo>();

    private Context mContext;

    private OnItemClickListener mOnItemClickListener;
    /**
     * Each adapter creates its own cache from the context given to the constructor, and every row
     * looks up and loads through it.
     */
    private BitmapCache imageLoadCache;

    public PhotoImageAdapter(Context context, AbsListView listView)
    {
        super(context, listView);
        mContext = context;
        imageLoadCache = new BitmapCache(mContext);
    }

    /**
     * A null allList makes getCount return 0, but selectList must not be null because isContains
     * walks it without a check.
     */
    public void updateData(ArrayList<PhotoImageInfo> allList, ArrayList<PhotoImageInfo> selectList)
    {
        imageList = allList;
        selectImageList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // A position outside a non-null list is not guarded here and makes ArrayList.get throw.
        return imageList != null ? imageList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChildHolder childHolder = null;
        // A recycled view without a tag is treated like a missing one and inflated again, so the
        // cast in the else branch always finds a ChildHolder.
        if (convertView == null || convertView.getTag() == null)
        {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.photoimage_item, parent, false);
            childHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            childHolder.toggleButton = (ImageView) convertView.findViewById(R.id.toggle_button);
            childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

            convertView.setTag(childHolder);
        }
        else
        {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Rows past the end of the list keep whatever the recycled view last showed.
        if (imageList != null && imageList.size() > position)
        {
            PhotoImageInfo info = imageList.get(position);

            // The tag records which photo this ImageView now belongs to, so a load that finishes
            // after the row has been reused for another photo is ignored by the callback.
            childHolder.imageView.setTag(info.getImagePath());
            // While scrolling, no load is started: the thumbnail is preferred, then the full
            // image, then the placeholder, and only if they are already cached.
            if (isScrolling)
            {
                Bitmap cachethmub = imageLoadCache.get(info.getThumbnailPath());
                Bitmap cacheBit = imageLoadCache.get(info.getImagePath());
                if (cachethmub != null)
                {
                    childHolder.imageView.setImageBitmap(cachethmub);
                }
                else if (cacheBit != null)
                {
                    childHolder.imageView.setImageBitmap(cacheBit);
                }
                else
                {
                    childHolder.imageView.setImageResource(R.drawable.zhanweitu);
                }
            }
            else
            {
                imageLoadCache.displayBmp(childHolder.imageView, info.getThumbnailPath(), info.getImagePath(), callback);
            }

            // The position travels on the checkbox itself, because a recycled row may sit at a new
            // position and the listener reads it back from this tag.
            childHolder.checkBox.setTag(position);
            // The listener is removed before setChecked below and set again afterwards, so binding
            // a row does not report a state change to the item listener.
            childHolder.checkBox.setOnCheckedChangeListener(null);

            if (isContains(info))
            {
                childHolder.checkBox.setChecked(true);
                childHolder.toggleButton.setVisibility(View.VISIBLE);
            }
            else
            {
                childHolder.checkBox.setChecked(false);
                childHolder.toggleButton.setVisibility(View.GONE);
            }
            // A new listener is made on every bind so that it holds this row's marker view, which
            // is passed on to the item listener.
            childHolder.checkBox.setOnCheckedChangeListener(new ToggleClickListener(childHolder.toggleButton));
        }

        return convertView;
    }

    BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback()
    {
        @Override
        public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
        {
            if (imageView != null && bitmap != null)
            {
                // The first extra parameter is taken as the path that was loaded and compared with
                // the view's current tag.
                String url = (String) params[0];
                // 只在标签仍对应该地址时显示，避免复用的视图显示错图
                if (url != null && url.equals((String) imageView.getTag()))
                {
                    imageView.setImageBitmap(bitmap);
                }
            }

        };
    };

    /**
     * Linear scan by imageId, so a different object with the same id still counts as selected. For
     * selected ids 3 and 7 and an entry with id 7, it returns true on the second pass.
     */
    private boolean isContains(PhotoImageInfo info)
    {
        for (int i = 0; i < selectImageList.size(); i++)
        {
            PhotoImageInfo selectInfo = selectImageList.get(i);
            if (selectInfo.imageId == info.imageId)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Stored as the row view's tag so a reused row skips findViewById.
     */
    class ChildHolder
    {
        /**
        *图片 
        */
        public ImageView imageView;
        /**
         *点击事件
         */
        public ImageView toggleButton;
        /**
         * 是否选中
         */
        public CheckBox checkBox;
    }

    public void setOnItemClickListener(OnItemClickListener l)
    {
        mOnItemClickListener = l;
    }

    /**
     * Receives the marker view too, so the receiver can show or hide it to match the new state.
     */
    public interface OnItemClickListener
    {
        /**
         * @param checkBox
         * @param position
         * @param isCheck
         */
        void onItemClick(CheckBox checkBox, int position, boolean isCheck, ImageView chooseButton);
    }

    private class ToggleClickListener implements CompoundButton.OnCheckedChangeListener
    {
        ImageView chooseBt;

        public ToggleClickListener(ImageView choosebt)
        {
            chooseBt = choosebt;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (buttonView instanceof CheckBox)
            {
                CheckBox toggleButton = (CheckBox) buttonView;
                int position = (Integer) toggleButton.getTag();
                if (imageList != null && mOnItemClickListener != null && position < imageList.size())
                {
                    mOnItemClickListener.onItemClick(toggleButton, position, isChecked, chooseBt);
                }
            }
        }
    }

}
