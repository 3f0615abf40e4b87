/*
 * Binds a ranked list of anchors and sends votes for them. Each row shows a head image, decoded
 * nickname and signature, vote count, code, rank and vote button. Tapping the vote button of an
 * anchor whose isVote is "0" disables it and starts a TouPiaoTask with the anchor id and the game
 * id from setGameid. One shared listener handles every vote response and matches it to the anchor
 * by task id through the toupiaoPending map. On success it raises that anchor's vote count, marks
 * it voted and redraws the list.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.AnchorActivity;
import com.torleren.diyiketang.data.AnchorInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.TouPiaoTask;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 百大惊喜播主Adatper
 * 
 * 
 */
public class BangDanAdatper extends BaseAdapter
{

	/** 上下文 */
	private Context mContext;

	/**
	 * Display order is rank order: the row at position 0 is shown as rank 1.
	 */
	private List<AnchorInfo> mList=new ArrayList<AnchorInfo>();
	private int toupiaoTaskId = -1;

	/** Anchor voted for by each pending vote request, keyed by task id. */
	private final Map<Integer, AnchorInfo> toupiaoPending = new HashMap<Integer, AnchorInfo>();

	private String gameid;

	public String getGameid() {
		return gameid;
	}

	public void setGameid(String gameid) {
		this.gameid = gameid;
	}

	private String anchorid;

	public BangDanAdatper(Context context)
	{
		mContext = context;
		// Built once per adapter and attached to every vote task, so responses are told apart only
		// by their task id in toupiaoPending.
		toupiaoListener = newToupiaoListener();
	}

	public void updateData(List<AnchorInfo> list)
	{
		if (mList != null)
		{
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData()
	{
		if (mList != null)
		{
			mList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ChildHolder childHolder;
		if (convertView == null || convertView.getTag() == null)
		{
			childHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.bangdan_item, null);
			childHolder.zhuboImg = (ImageView)convertView.findViewById(R.id.bangdan_icon);
			childHolder.voteImg = (ImageView)convertView.findViewById(R.id.bangdan_voteimg);
			childHolder.zhuboNick = (TextView)convertView.findViewById(R.id.bangdan_nick);
			childHolder.zhuboSign = (TextView)convertView.findViewById(R.id.bangdan_sign);
			childHolder.voteNum = (TextView)convertView.findViewById(R.id.bangdan_votenum);
			childHolder.paiming = (TextView)convertView.findViewById(R.id.bangdan_num);
			childHolder.zhuboCode = (TextView)convertView.findViewById(R.id.bangdan_code);
			convertView.setTag(childHolder);
		}
		else
		{
			childHolder = (ChildHolder)convertView.getTag();
		}

		final AnchorInfo info = mList.get(position);

		if (info != null)
		{
			String anchorImgUrl = info.getAnchorLogo();
			if (anchorImgUrl != null && anchorImgUrl.length() > 0)
			{
				// Loaded at 40 dp square with no memory-cache check and no placeholder.
				ImageCache.getInstance(mContext).loadBitmapToView(childHolder.zhuboImg, anchorImgUrl,new ViewUtil.Size(
						ViewUtil.dip2px(mContext, 40), ViewUtil.dip2px(mContext,
						40)));
			}
			else
			{
				// Cleared rather than set to a default, so a recycled row doesn't show another
				// anchor's head.
				childHolder.zhuboImg.setImageDrawable(null);
			}

			// Opens this anchor's page; the listener is set again on each bind, so a recycled row
			// points at its current anchor.
			childHolder.zhuboImg.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {

					mContext.startActivity(AnchorActivity.getIntent(mContext,info.getAnchorId()));

				}
			});

			// Cleared before decoding, so if the encoding exception is thrown the row shows empty
			// text rather than a recycled row's name.
			childHolder.zhuboNick.setText("");
			if(info.getNickName() != null){

				try {
					childHolder.zhuboNick.setText(URLDecoder.decode(info.getNickName(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			childHolder.zhuboSign.setText("");
			if(info.getAnchorSign() != null){
				try {
					childHolder.zhuboSign.setText(URLDecoder.decode(info.getAnchorSign(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			childHolder.voteNum.setText("已有"+info.getAnchorVote()+"人投票");

			childHolder.zhuboCode.setText("NO."+info.getAnchorCode());

			// Rank is the 1-based position, so position 4 shows "5".
			int ph = position+1;
			childHolder.paiming.setText(""+ph);



			// "0" means no vote has been cast for this anchor yet; any other value shows the spent
			// button. Setting a click listener also makes the view clickable again, which undoes a
			// setClickable(false) left over from a recycled row.
			if(info.getIsVote().equals("0")){
				childHolder.voteImg.setBackgroundResource(R.drawable.bd_toupiao_checked);
				final ChildHolder finalChildHolder = childHolder;
				childHolder.voteImg.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {

						// The button is swapped and disabled before the request returns, so a
						// second tap can't send a second vote from this row.
						finalChildHolder.voteImg.setBackgroundResource(R.drawable.bd_toupiao_unchecked);
						finalChildHolder.voteImg.setClickable(false);
						doTouPiao(position);

					}
				});
			}else {
				childHolder.voteImg.setBackgroundResource(R.drawable.bd_toupiao_unchecked);
				childHolder.voteImg.setClickable(false);

			}
		}

		return convertView;
	}

	/**
	 * Reads the anchor at click time, using the position captured when the row was bound.
	 */
	private void doTouPiao(int position) {
		AnchorInfo aiinfo =  mList.get(position);
		anchorid = aiinfo.getAnchorId();
		// The game id sent is whatever setGameid last stored, read when the vote is made.
		String gid = getGameid();
		TouPiaoTask tpTask = new TouPiaoTask(anchorid,gid);
		tpTask.addListener(toupiaoListener);
		toupiaoTaskId = EatShowApp.getInstance().getTaskManager()
				.addTask(tpTask);
		// Records which anchor this task votes for, so the shared listener updates the right item
		// even when several votes are pending.
		toupiaoPending.put(toupiaoTaskId, aiinfo);
	}
	private TaskEventListener toupiaoListener;

	private TaskEventListener newToupiaoListener()
	{
		return new ShowToastTaskEventListener(mContext)
	{
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data)
		{
			super.handleTaskCompleted(taskId, result, data);
			toupiaoTaskId = -1;
			AnchorInfo ainfo = toupiaoPending.remove(taskId);
			if(ainfo != null){
				// The count is kept as a numeric string and raised locally rather than fetched
				// again, so "12" becomes "13".
				int votenum = (Integer.valueOf(ainfo.getAnchorVote()))+1;
				ainfo.setAnchorVote(String.valueOf(votenum));
				ainfo.setIsVote("1");
				notifyDataSetChanged();
			}

		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg)
		{
			super.handleTaskError(taskId, errorCode, errorMsg);
			toupiaoTaskId = -1;
			// There is no notifyDataSetChanged here, so the button keeps its disabled look until
			// the row is next bound; at that point isVote is still "0" and the button becomes
			// votable again.
			toupiaoPending.remove(taskId);

		}

		@Override
		public void handleTaskMessage(int taskId, Object data)
		{
			super.handleTaskMessage(taskId, data);
		}
	};
	}

	class ChildHolder
	{
		TextView paiming;
		ImageView zhuboImg;
		ImageView voteImg;
		TextView zhuboNick;
		TextView zhuboSign;
		TextView voteNum;
		TextView zhuboCode;
	}
	
}
