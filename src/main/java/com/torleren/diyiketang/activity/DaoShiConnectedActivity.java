/*
 * Binds the views of a connected tutor's profile and reacts to two taps. The follow icon only
 * shows a toast. The cumulative-earnings row shows a toast and opens PinglunActivity through
 * JumperUtils. The name, level, session-count and rating text views and the head image are looked
 * up in initUI, but nothing here writes to them.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtil;

public class DaoShiConnectedActivity extends BaseActivity implements View.OnClickListener{
	private ImageView head_img,guanzhu_btn;
	private TextView daoshi_name,daoshi_dengji,fudaocishu,pinglun_num,pinglun_xing;
	private RelativeLayout leijishouyi_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dao_shi_connected);
		initUI();
	}

	private void initUI() {
		head_img=(ImageView) findViewById(R.id.head_img);
		guanzhu_btn=(ImageView) findViewById(R.id.guanzhu_btn);
		
		daoshi_name=(TextView) findViewById(R.id.daoshi_name);
		daoshi_dengji=(TextView) findViewById(R.id.daoshi_dengji);
		fudaocishu=(TextView) findViewById(R.id.fudaocishu);
		pinglun_num=(TextView) findViewById(R.id.pinglun_num);
		pinglun_xing=(TextView) findViewById(R.id.pinglun_xing);
		
		leijishouyi_rl=(RelativeLayout) findViewById(R.id.leijishouyi_rl);
		
		// These two views are the only ones given this activity as click listener, so onClick only
		// ever receives their ids.
		leijishouyi_rl.setOnClickListener(this);
		guanzhu_btn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanzhu_btn://关注点击
			ToastUtil.showMessage(mContext, "guanzhu");
			break;
		case R.id.leijishouyi_rl://点击后进入点评页
			ToastUtil.showMessage(mContext, "pinglun");
			JumperUtils.JumpTo(mContext, PinglunActivity.class);
			break;
			
		default:
			break;
		}
	}

	
}
