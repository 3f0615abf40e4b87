/*
 * Renders CommentInfo records as comment rows with an avatar, a URL-decoded nickname and comment
 * text, a time, and two buttons per row. The reply button opens PublishCommentActivity with the
 * commenter's user id and nickname plus the video id and type given to the constructor; the report
 * button opens JuBaoActivity. updateData adds rows, clearData empties them, and recycled views
 * reuse a ChildHolder kept in their tag.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.JuBaoActivity;
import com.torleren.diyiketang.activity.PublishCommentActivity;
import com.torleren.diyiketang.data.CommentInfo;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

	class ChildHolder {
		ImageView headImg;
		TextView nickNameText;
		TextView commentText;
		TextView time;
		Button sendMessageBtn;
		Button jubaoBtn;
	}

	private List<CommentInfo> mList = new ArrayList<CommentInfo>();
	private Context mContext;
	/**
	 * Not read anywhere else in the adapter; it is only forwarded to the reply screen as the
	 * "VideoId" extra.
	 */
	private String mVidoeId;
	/**
	 * Forwarded as the "type" extra to the reply screen.
	 */
	private int mType;

	public CommentAdapter(Context context, String videoid, int type) {
		mContext = context;
		mVidoeId = videoid;
		mType = type;
	}

	public void updateData(List<CommentInfo> list) {

		if (mList != null) {

			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {

		if (mList != null) {
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChildHolder childHolder;
		if (convertView != null && convertView.getTag() != null) {
			childHolder = (ChildHolder) convertView.getTag();
		} else {
			childHolder = new ChildHolder();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.comment_item, null);

			childHolder.headImg = (ImageView) convertView
					.findViewById(R.id.head_icon);

			childHolder.nickNameText = (TextView) convertView
					.findViewById(R.id.commenter_name);

			childHolder.time = (TextView) convertView
					.findViewById(R.id.comment_time);

			childHolder.commentText = (TextView) convertView
					.findViewById(R.id.comment_neirong);

			childHolder.sendMessageBtn = (Button) convertView
					.findViewById(R.id.fabiaopinglun);

			childHolder.jubaoBtn = (Button) convertView
					.findViewById(R.id.jubao);

			convertView.setTag(childHolder);
		}
		final CommentInfo commentInfo = mList.get(position);
		if (commentInfo != null) {

			String headImgUrl = commentInfo.getUserLogo();

			childHolder.headImg.setTag(headImgUrl);
			if (headImgUrl != null && headImgUrl.length() > 0) {

				// 35dp square in pixels; the cache key is built from both URL and size, so the
				// lookup and the load must use this same size.
				ViewUtil.Size imageSize = new ViewUtil.Size(ViewUtil.dip2px(mContext, 35),
						ViewUtil.dip2px(mContext, 35));

				Bitmap bitmap = ImageCache.getInstance(mContext)
						.getBitmapFromMemoryCache(
								ImageCache.getInstance(mContext).getCacheKey(
										headImgUrl, imageSize));

				// A memory hit shows at once; otherwise the default head shows until the load
				// finishes.
				if (null != bitmap) {
					childHolder.headImg.setImageBitmap(bitmap);
				} else {
					childHolder.headImg
							.setImageResource(R.drawable.default_head_image);
					ImageCache.getInstance(mContext).loadBitmapToView(
							childHolder.headImg, headImgUrl, imageSize);
				}
			} else {
				childHolder.headImg
						.setImageResource(R.drawable.default_head_image);
			}

			if (commentInfo.getNickName() != null) {
				try {
					// Decoded as UTF-8; if that fails, the recycled row keeps its previous
					// nickname.
					childHolder.nickNameText.setText(URLDecoder.decode(
							commentInfo.getNickName(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			} else {
				childHolder.nickNameText.setText("");
			}

			// The time string is shown as given, with no formatting.
			childHolder.time.setText(commentInfo.getTime());

			try {
				// Comment content is URL-encoded like the nickname and decoded the same way.
				childHolder.commentText.setText(URLDecoder.decode(
						commentInfo.getCommentContent(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// 评论
			childHolder.sendMessageBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(mContext,
							PublishCommentActivity.class);
					intent.putExtra("UserId", commentInfo.getUserId());
					intent.putExtra("VideoId", mVidoeId);
					// The nickname is passed in its stored, still URL-encoded form.
					intent.putExtra("NickName", commentInfo.getNickName());
					intent.putExtra("type", mType);
					mContext.startActivity(intent);
				}
			});
			//举报
			childHolder.jubaoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Starts the report screen with no extras about the comment.
					Intent jbIntent = new Intent(mContext, JuBaoActivity.class);
					mContext.startActivity(jbIntent);
					
				}
			});
		}
		return convertView;
	}
}
