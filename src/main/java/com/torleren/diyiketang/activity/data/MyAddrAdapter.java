/*
 * Lists the user's saved addresses, each row with edit and delete actions. Edit starts
 * EditAddrActivity with the address fields as extras. Delete asks for confirmation through
 * DialogUtil, then queues a DeleteAddressTask with the app's task manager. When a task completes,
 * one shared listener sets pageNo to 1 on the hosting MyAddressActivity and calls its
 * getMyOrderList, so mContext must be that activity.
 */
package com.torleren.diyiketang.activity.data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.EditAddrActivity;
import com.torleren.diyiketang.activity.MyAddressActivity;
import com.torleren.diyiketang.data.AddressInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.DeleteAddressTask;
import com.torleren.diyiketang.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

//我的地址列表Adapter
public class MyAddrAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Id returned by the task manager for the last delete; -1 until a delete is queued.
	 */
	private int deleteTaskId= -1;
	private List<AddressInfo> mList = new ArrayList<AddressInfo>();
	/**
	 * Id of the address most recently sent for deletion.
	 */
	private String addressId;// 地址Id
	/**
	 * One listener shared by every delete task this adapter queues.
	 */
	private TaskEventListener toupiaoListener;
	public MyAddrAdapter(Context mContext) {
		
		//删除地址监听，完成后刷新地址列表
		toupiaoListener = new ShowToastTaskEventListener(mContext) {

			@Override
			public void handleTaskCompleted(int taskId, int result, Object data) {
				// The super call runs ShowToastTaskEventListener's handling first. The outer
				// mContext is read only here, at completion time, after the constructor has
				// assigned it; pageNo is reset to 1 so the reload starts from the first page.
				super.handleTaskCompleted(taskId, result, data);
				((MyAddressActivity)MyAddrAdapter.this.mContext).pageNo=1;
				((MyAddressActivity)MyAddrAdapter.this.mContext).getMyOrderList();

			}

			@Override
			public void handleTaskError(int taskId, int errorCode, String errorMsg) {
				super.handleTaskError(taskId, errorCode, errorMsg);

			}

			@Override
			public void handleTaskMessage(int taskId, Object data) {
				super.handleTaskMessage(taskId, data);

			}
		};
		// Assigned after the listener is built; this is fine because the listener reads the field
		// only inside later callbacks.
		this.mContext = mContext;
	}

	/**
	 * Appends; call clearData first to replace the list, for example after a delete when the
	 * activity reloads.
	 */
	public void updateData(List<AddressInfo> list) {
		if (mList != null) {
			this.mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		if (mList != null) {
			this.mList.clear();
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

		ChildHolder cHolder;
		if (convertView != null && convertView.getTag() != null) {
			cHolder = (ChildHolder) convertView.getTag();
		} else {
			cHolder = new ChildHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myaddr_item, parent, false);
			cHolder.nickNameText = (TextView) convertView.findViewById(R.id.nickname);
			cHolder.phoneText = (TextView) convertView.findViewById(R.id.phone);
			cHolder.addrText = (TextView) convertView.findViewById(R.id.sh_addr);
			cHolder.editLayout = (RelativeLayout) convertView.findViewById(R.id.edit_layout);
			cHolder.deletelayout=(RelativeLayout) convertView.findViewById(R.id.delete_layout);
			convertView.setTag(cHolder);
		}

		// 地址信息
		 AddressInfo item = mList.get(position);
		if (item != null) {
			cHolder.nickNameText.setText(item.getAddressUser());
			cHolder.phoneText.setText(item.getMobile());
			cHolder.addrText.setText(item.getAddress());
		}

		// Listeners are set again on every bind, so a recycled row acts on the position it
		// currently shows.
		cHolder.editLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditAddrActivity.class);
				// The address is looked up again at click time using the position captured at bind
				// time.
				AddressInfo einfo = mList.get(position);
				intent.putExtra("ID", einfo.getId());
				intent.putExtra("NAME", einfo.getAddressUser());
				intent.putExtra("PHONE", einfo.getMobile());
				intent.putExtra("ADDR", einfo.getAddress());
				mContext.startActivity(intent);
			}
		});
		cHolder.deletelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除地址
				DialogUtil.createDialog(mContext, -1, mContext.getString(R.string.prompt), mContext.getString(R.string.sure_delete),
						mContext.getString(R.string.ok), mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Deletion runs only on the confirm button; no listener is passed
								// for cancel.
								doDelete(position);
							}
						}, null);
			}
		});

		return convertView;
	}

	
	// 删除地址
		private void doDelete(int position) {

			// 地址信息
			AddressInfo ainfo = mList.get(position);

			// The list itself is not changed here; rows disappear only when the completion
			// callback reloads the activity's data.
			addressId = ainfo.getId();

			DeleteAddressTask delnamaTask = new DeleteAddressTask(addressId);
			delnamaTask.addListener(toupiaoListener);
			// addTask queues the task and returns its id, which is kept in deleteTaskId.
			deleteTaskId = EatShowApp.getInstance().getTaskManager().addTask(delnamaTask);

		}

	/**
	 * Holds a row's text fields and its edit and delete areas so each is looked up once.
	 */
	class ChildHolder {
		TextView nickNameText;// 昵称
		TextView phoneText;// 联系电话
		TextView addrText;// 收货地址
		RelativeLayout editLayout;// 编辑
		RelativeLayout deletelayout;// 删除
	}

}
