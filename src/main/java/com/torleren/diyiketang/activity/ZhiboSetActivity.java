/*
 * Setup form for starting a live broadcast now or booking one for later, chosen by the "FROM"
 * extra ("ZHIBO" or "YUYUE"). The user picks a pricing mode (free, paid with an amount, or private
 * with a password), a category fetched on first tap, a cover image that uploads as soon as it is
 * picked, a title and, for bookings, a start time. Submitting checks these fields and sends one
 * StartLiveTask. On success, a live start opens RecorderActivity and a booking shows a toast, and
 * the screen closes either way. The upload, category and start tasks each keep an id that is -1
 * when idle; the id blocks duplicate requests and routes replies in ZhiboSetListener.
 */
package com.torleren.diyiketang.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.EatShowApp;
import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.VideoParentInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.StartLiveTask;
import com.torleren.diyiketang.task.UploadImage;
import com.torleren.diyiketang.task.VideoListTask;
import com.torleren.diyiketang.util.DateTimePickDialogUtil;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.MoneyInputEditText;
import com.torleren.diyiketang.yizhibo.RecorderActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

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
	private static final int CHOOSE_REQUEST = 11;  //选择图片请求
	// 直播类型：0免费 1收费 2私密
	private int liveType = 0;
	// 1直接开播 0预约
	private int isLive;
	/**
	 * liveCover stays empty until an upload completes, so a start request sent before then carries
	 * an empty cover. liveCate stays empty until a category is chosen.
	 */
	private String liveCover = "", liveCate = "", liveTitle;
	private List<VideoParentInfo> cateList;
	/**
	 * Each id is -1 while no task of that kind is running, and ZhiboSetListener resets it on
	 * completion or error.
	 */
	private int startTaskId = -1, uploadTaskId = -1, cateTaskId = -1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhibo_set);
		initUI();
		initData();
	}

	private void initData() {
		// 默认免费：收费金额、密码不显示
		setLiveType(0);
	}

	/**
	 * Only the field for the chosen mode is visible: 1 shows the amount box, 2 shows the password
	 * box, and 0 hides both. Hidden fields keep their typed text, but startLive ignores it for the
	 * other modes.
	 */
	private void setLiveType(int t) {
		liveType = t;
		money_num_ll.setVisibility(t == 1 ? View.VISIBLE : View.GONE);
		pwd_ll.setVisibility(t == 2 ? View.VISIBLE : View.GONE);
	}

	private void getCateList() {
		// The guard stops repeated taps from sending several category requests; the list dialog
		// opens when the reply arrives.
		if (cateTaskId == -1) {
			VideoListTask task = new VideoListTask("", "", "2");
			task.addListener(new ZhiboSetListener(mContext));
			cateTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	private void showCateDialog() {
		// Dialog items follow cateList order, so the tapped index maps back to the same entry for
		// both its id and its name.
		String[] names = new String[cateList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = cateList.get(i).getTypeName();
		}
		new AlertDialog.Builder(mContext).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				liveCate = cateList.get(which).getTypeId();
				liveCateText.setText(cateList.get(which).getTypeName());
			}
		}).show();
	}

	// 开播(1)或预约(0)
	private void startLive(int xubo) {
		liveTitle = neirong_et.getText().toString().trim();
		String fee = chare_et.getText().toString().trim();
		String psw = pwd_et.getText().toString().trim();
		// A live start sends an empty time; only a booking reads the picked time.
		String time = xubo == 1 ? "" : yuyuestartTime.getText().toString().trim();
		// Checks run in order, and only the first failing one shows a toast: title first, then the
		// amount for paid rooms, the password for private rooms, and the time for a booking.
		if (ViewUtil.isNull(liveTitle)) {
			ToastUtil.showMessage(mContext, "请输入标题");
		} else if (liveType == 1 && ViewUtil.isNull(fee)) {
			ToastUtil.showMessage(mContext, "请输入收费金额");
		} else if (liveType == 2 && ViewUtil.isNull(psw)) {
			ToastUtil.showMessage(mContext, "请输入密码");
		} else if (xubo == 0 && ViewUtil.isNull(time)) {
			ToastUtil.showMessage(mContext, "请先选择开始时间");
		} else if (startTaskId == -1) {
			// isLive is saved so the listener knows whether to open the recorder or report a
			// booking.
			isLive = xubo;
			StartLiveTask task = new StartLiveTask(null, null, liveCover, liveTitle, 1, liveType,
					liveType == 1 ? fee : "0", liveType == 2 ? psw : "", xubo, time, liveCate, liveTitle, "2");
			task.addListener(new ZhiboSetListener(mContext));
			startTaskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}

	private void initUI() {
		// The "FROM" extra decides below which submit buttons and whether the time row are shown.
		type = getIntent().getExtras().getString("FROM");
		yuyue_btn = (Button) findViewById(R.id.yuyue_btn);
		// 显示地址默认为定位地址
		set_address = (TextView) findViewById(R.id.fengmian_text);
		// Shows the cached city string when one is stored under "city".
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
	 * Every view registered in initUI routes its clicks here; the two "更多" icons do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			finish();
			break;
		case R.id.zhibo_set_free:
			setLiveType(0);
			break;
		case R.id.zhibo_set_money:
			setLiveType(1);
			break;
		case R.id.zhibo_set_secrit:
			setLiveType(2);
			break;
		case R.id.leibie_layout:
			if (cateList == null) {
				getCateList();
			} else {
				showCateDialog();
			}
			break;
		case R.id.starttime_layout:
			// 开始时间，从现在起选
			String initDateTime = new SimpleDateFormat(DateTimePickDialogUtil.INIT_PATTERN).format(new Date());
			new DateTimePickDialogUtil(this, initDateTime).dateTimePicKDialog(yuyuestartTime);
			break;
		case R.id.fengmian_bg:
		case R.id.upload_fengmian:
			// 选择封面图片
			Intent choose_intent = new Intent(Intent.ACTION_GET_CONTENT);
			choose_intent.setType("image/*");
			// The picked image comes back in onActivityResult under CHOOSE_REQUEST.
			startActivityForResult(choose_intent, CHOOSE_REQUEST);
			break;
		case R.id.live_prepare_btn:
			startLive(1);
			break;
		case R.id.yuyue_btn:
			startLive(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new pick is ignored while an earlier upload is still running.
		if (requestCode == CHOOSE_REQUEST && resultCode == RESULT_OK && data != null && uploadTaskId == -1) {
			String path = GetImagePathUtil.getPath(mContext, data.getData());
			if (path != null) {
				try {
					// The preview is decoded at reduced size through ViewUtil. If decoding fails,
					// the upload below still starts.
					fengmian_gone.setImageBitmap(ViewUtil.revitionImageSize(path));
					fengmian_gone.setVisibility(View.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				}
				//上传封面
				UploadImage task = new UploadImage(path);
				task.addListener(new ZhiboSetListener(mContext));
				uploadTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	/**
	 * One listener class serves all three tasks. A new instance is attached to each task, but
	 * every instance reads and resets the activity's id fields.
	 */
	class ZhiboSetListener extends ShowToastTaskEventListener {
		public ZhiboSetListener(Context context) {
			super(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == uploadTaskId) {
				// Each id is reset before the data is used, so the next request of that kind is
				// allowed even when the reply carries no data.
				uploadTaskId = -1;
				if (data != null) {
					// The uploaded cover's URL is read from the reply's "imageURL" key.
					liveCover = ((JSONObject) data).getString("imageURL");
				}
			} else if (taskId == cateTaskId) {
				cateTaskId = -1;
				if (data != null) {
					cateList = (List<VideoParentInfo>) data;
					// The dialog opens right after the first successful fetch; later taps show the
					// cached list without a new request.
					showCateDialog();
				}
			} else if (taskId == startTaskId) {
				startTaskId = -1;
				if (isLive == 1) {
					// RecorderActivity receives the title and the category id under "TITLE" and
					// "CATE".
					Intent intent = new Intent(mContext, RecorderActivity.class);
					intent.putExtra("TITLE", liveTitle);
					intent.putExtra("CATE", liveCate);
					startActivity(intent);
				} else {
					ToastUtil.showMessage(mContext, "预约成功");
				}
				finish();
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// An error only frees the matching slot so the user can retry; the cover, the category
			// list and the form stay as they were.
			if (taskId == uploadTaskId) {
				uploadTaskId = -1;
			} else if (taskId == cateTaskId) {
				cateTaskId = -1;
			} else if (taskId == startTaskId) {
				startTaskId = -1;
			}
		}
	}


}
