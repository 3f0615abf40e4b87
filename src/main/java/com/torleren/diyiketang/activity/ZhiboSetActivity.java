package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.MoneyInputEditText;

/**
 * Setup screen for starting a live stream directly or booking one. The "FROM" extra picks the
 * mode.
 */
public class ZhiboSetActivity extends BaseActivity implements View.OnClickListener {

	private EditText password, starttime_et, yuyuestartTime,
			neirong_et;
	//选择城市
	private TextView set_address,liveCateText;
	//封面
	private ImageView fengmian,fengmian_gone, title_img, neirong_img, guanbi, pression;
	private RelativeLayout  leibie_layout,zhibo_setting_ll,
			starttime_rl;
	//付费选择
	private LinearLayout money_num_ll, pwd_ll;
	private ClearableEditText pwd_et ;
	private Button free_btn, money_btn, secrit_btn,
			live_prepare_btn, yuyue_btn;
	// 付费的钱数
	private MoneyInputEditText chare_et ;
	// 来源类型（直播，预约）
	private String type;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo_set);
		initUI();
		initData();
	}

	private void initData() {

	}

	private void initUI() {
		// "FROM" is expected to be "ZHIBO" or "YUYUE". Any other value leaves every view at its
		// layout default.
		type = getIntent().getExtras().getString("FROM");
		yuyue_btn = (Button) findViewById(R.id.yuyue_btn);
		// 显示地址默认为定位地址
		set_address = (TextView) findViewById(R.id.fengmian_text);
		// The address defaults to the cached "city" and is left unset when no city is cached.
		if (EatShowApp.getACache().getAsString("city")!=null){
			String city = EatShowApp.getACache().getAsString("city");
			set_address.setText(city);
		}


		fengmian = (ImageView) findViewById(R.id.fengmian_bg);
		fengmian_gone = (ImageView) findViewById(R.id.fengmian);
		guanbi = (ImageView) findViewById(R.id.close_btn);
		guanbi.setOnClickListener(this);
		title_img = (ImageView) findViewById(R.id.set_title_more);
		neirong_img = (ImageView) findViewById(R.id.title_more);
		pression = (ImageView) findViewById(R.id.upload_fengmian);
		neirong_et = (EditText) findViewById(R.id.hd_title);
		leibie_layout = (RelativeLayout) findViewById(R.id.leibie_layout);
		zhibo_setting_ll = (RelativeLayout) findViewById(R.id.zhibo_setting_ll);
		live_prepare_btn = (Button) findViewById(R.id.live_prepare_btn);
		live_prepare_btn.setOnClickListener(this);
		free_btn = (Button) findViewById(R.id.zhibo_set_free);
		money_btn = (Button) findViewById(R.id.zhibo_set_money);
		secrit_btn = (Button) findViewById(R.id.zhibo_set_secrit);
		money_num_ll = (LinearLayout) findViewById(R.id.charge_layout);
		chare_et = (MoneyInputEditText) findViewById(R.id.charge_edit);
		pwd_ll = (LinearLayout) findViewById(R.id.pwd_layout);
		pwd_et = (ClearableEditText) findViewById(R.id.password_edit);

		yuyuestartTime = (EditText) findViewById(R.id.starttime_content);
		starttime_rl = (RelativeLayout) findViewById(R.id.starttime_layout);
		liveCateText=(TextView)findViewById(R.id.leibie_content);

		leibie_layout.setOnClickListener(this);
		yuyue_btn.setOnClickListener(this);
		starttime_rl.setOnClickListener(this);
		live_prepare_btn.setOnClickListener(this);
		// 直接开播选择免费付费等按钮
		free_btn.setOnClickListener(this);
		money_btn.setOnClickListener(this);
		secrit_btn.setOnClickListener(this);
		fengmian.setOnClickListener(this);
		title_img.setOnClickListener(this);
		neirong_img.setOnClickListener(this);
		pression.setOnClickListener(this);

		// 判断前一个页面是直播还是预约
		if (type.equals("ZHIBO")) {
			yuyue_btn.setVisibility(View.GONE);
			starttime_rl.setVisibility(View.GONE);

		}else if (type.equals("YUYUE")){
			yuyue_btn.setVisibility(View.VISIBLE);
			starttime_rl.setVisibility(View.VISIBLE);
			live_prepare_btn.setVisibility(View.GONE);
		}
	}


	/**
	 * Every view registered in initUI routes its clicks here.
	 */
	@Override
	public void onClick(View v) {

	}


}
