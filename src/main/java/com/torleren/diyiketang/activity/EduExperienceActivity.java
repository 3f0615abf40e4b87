/*
 * Shows a user's school history in eight text slots and lets the user edit and upload it. The
 * slots are titled in the code from 幼儿园 to 博士, plus 工作单位, and start filled from a "school" bundle
 * in the launching intent. Tapping a row opens SearchSchoolActivity for a result, passing that
 * row's own code. onActivityResult matches the returned resultCode to put the chosen name into the
 * matching slot. The save button reads all eight slots and queues a SubSchoolTask on the app's
 * task manager. That task's listener closes the screen and shows a toast when the task completes.
 */
package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.SubSchoolTask;
import com.torleren.diyiketang.util.ToastUtil;

/**
 * 
 * 教育经历
 * 
 * 
 */

public class EduExperienceActivity extends BaseActivity implements
		View.OnClickListener {
	

	// 初始化UI部分
	private TextView saveinfo;
	/**
	 * Row layouts act only as tap targets. The TextViews below hold the current values, which are
	 * both what save sends and what onActivityResult overwrites.
	 */
	private RelativeLayout youeryuanLayout;
	private RelativeLayout xiaoxueLayout;
	private RelativeLayout chzhongLayout;
	private RelativeLayout gaozhongLayout;
	private RelativeLayout daxueLayout;
	private RelativeLayout shoushiLayout;
	private RelativeLayout boshiLayout;
	private RelativeLayout workUnitLayout;
	private TextView youeryaun;
	private TextView xiaoxue;
	private TextView chuzhong;
	private TextView gaozhong;
	private TextView daxue;
	private TextView shuoshi;
	private TextView boshi;
	private TextView workUnit;
	private EatShowUserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edu_experience);
		initView();
	}

	/**
	 * Looks up every view and routes all row clicks and the save click to this activity's onClick.
	 * The back button has its own listener and closes the screen without saving.
	 */
	private void initView() {
		TextView back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveinfo = (TextView) findViewById(R.id.saveinfo);
		saveinfo.setOnClickListener(this);

		youeryuanLayout = (RelativeLayout) findViewById(R.id.youeryuan_Layout);
		youeryuanLayout.setOnClickListener(this);
		xiaoxueLayout = (RelativeLayout) findViewById(R.id.xiaoxue_layout);
		xiaoxueLayout.setOnClickListener(this);
		chzhongLayout = (RelativeLayout) findViewById(R.id.chuzhong_Layout);
		chzhongLayout.setOnClickListener(this);
		gaozhongLayout = (RelativeLayout) findViewById(R.id.gaozhong_Layout);
		gaozhongLayout.setOnClickListener(this);
		daxueLayout = (RelativeLayout) findViewById(R.id.daxue_Layout);
		daxueLayout.setOnClickListener(this);
		shoushiLayout = (RelativeLayout) findViewById(R.id.shuoshi_Layout);
		shoushiLayout.setOnClickListener(this);
		boshiLayout = (RelativeLayout) findViewById(R.id.boshi_Layout);
		boshiLayout.setOnClickListener(this);
		workUnitLayout = (RelativeLayout) findViewById(R.id.work_unit_Layout);
		workUnitLayout.setOnClickListener(this);
		youeryaun = (TextView) findViewById(R.id.user_youeryuan);
		xiaoxue = (TextView) findViewById(R.id.user_xiaoxue);
		chuzhong = (TextView) findViewById(R.id.user_chuzhong);
		gaozhong = (TextView) findViewById(R.id.user_gaozhong);
		daxue = (TextView) findViewById(R.id.user_daxue);
		boshi = (TextView) findViewById(R.id.user_boshi);
		shuoshi = (TextView) findViewById(R.id.user_shuoshi);
		workUnit = (TextView) findViewById(R.id.user_work_unit);
		
		// The launching intent must carry a Bundle under "school". Each key fills one slot, and
		// the workplace slot uses the key "work".
		Bundle bundle=getIntent().getBundleExtra("school");
		youeryaun.setText(bundle.getString("youeryuan"));
		xiaoxue.setText( bundle.getString("xiaoxue"));
		chuzhong.setText(bundle.getString("chuzhong"));
		gaozhong.setText(bundle.getString("gaozhong"));
		daxue.setText(bundle.getString("daxue"));
		boshi.setText(bundle.getString("boshi"));
		shuoshi.setText(bundle.getString("shuoshi"));
		workUnit.setText(bundle.getString("work"));

	}
	

	/**
	 * Holds the id returned by addTask, and stays -1 until save is first tapped.
	 */
	private int subSchoolTaskId = -1;

	// 上传教育信息
	private TaskEventListener subSchoolListListener = new ShowToastTaskEventListener(
			this) {

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			finish();
			ToastUtil.showMessage(mContext, "修改完成");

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

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.saveinfo:
			// The slots are joined in a fixed order: youeryuan, xiaoxue, chuzhong, gaozhong,
			// daxue, shuoshi, boshi, work. Empty slots still keep their place, so slots A, empty,
			// B with the rest empty give "A;;B;;;;;", always eight fields with seven separators.
			String schoolALL = youeryaun.getText() + ";" + xiaoxue.getText()
					+ ";" + chuzhong.getText() + ";" + gaozhong.getText() + ";"
					+ daxue.getText() + ";" + shuoshi.getText() + ";"
					+ boshi.getText() + ";" + workUnit.getText();
			// The same eight values are passed again one by one, in the same order as in the
			// joined string.
			SubSchoolTask task = new SubSchoolTask(schoolALL,
					youeryaun.getText().toString(), xiaoxue.getText()
							.toString(), chuzhong.getText().toString(),
					gaozhong.getText().toString(), daxue.getText().toString(),
					shuoshi.getText().toString(), boshi.getText().toString(),
					workUnit.getText().toString());
			task.addListener(subSchoolListListener);
			subSchoolTaskId = getEatShowApp().getTaskManager().addTask(task);
			break;
		// Each row sends the same number as both the request code and the "resultcode" extra.
		// SearchSchoolActivity is expected to return that number as its resultCode, which is what
		// onActivityResult checks. The "type" extra is 1 to 4 for the first four rows and 1 for
		// the rest.
		case R.id.youeryuan_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "幼儿园");
			intent.putExtra("type", 1);
			intent.putExtra("resultcode", 111);
			startActivityForResult(intent, 111);
			break;
		case R.id.xiaoxue_layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "小学");
			intent.putExtra("type", 2);
			intent.putExtra("resultcode", 222);
			startActivityForResult(intent, 222);
			break;
		case R.id.chuzhong_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "初中");
			intent.putExtra("type", 3);
			intent.putExtra("resultcode", 333);
			startActivityForResult(intent, 333);
			break;
		case R.id.gaozhong_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "高中");
			intent.putExtra("type", 4);
			intent.putExtra("resultcode", 444);
			startActivityForResult(intent, 444);
			break;
		case R.id.daxue_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "大学");
			intent.putExtra("type", 1);
			intent.putExtra("resultcode", 555);
			startActivityForResult(intent, 555);
			break;
		case R.id.shuoshi_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "硕士");
			intent.putExtra("type", 1);
			intent.putExtra("resultcode", 666);
			startActivityForResult(intent, 666);
			break;
		case R.id.boshi_Layout:
			intent = new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "博士");
			intent.putExtra("type", 1);
			intent.putExtra("resultcode", 777);
			startActivityForResult(intent, 777);
			break;
		case R.id.work_unit_Layout:
			intent=new Intent(this, SearchSchoolActivity.class);
			intent.putExtra("title", "工作单位");
			intent.putExtra("type", 1);
			intent.putExtra("resultcode", 888);
			startActivityForResult(intent, 888);
			break;
		default:
			break;
		}
	}

	/**
	 * Branches are chosen by resultCode, not requestCode. So a row's value changes only if the
	 * search screen returns exactly 111 to 888, and a cancel (RESULT_CANCELED, 0) changes nothing.
	 * Each matching branch also forwards the returned intent as this screen's own RESULT_OK
	 * result, so the caller gets the most recently picked entry.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 111 && data != null) {
			setResult(RESULT_OK, data);
			// The returned intent carries a Bundle under "bundle", with the chosen name under
			// "school".
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			youeryaun.setText(school);
		}
		if (resultCode == 222 && data != null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			xiaoxue.setText(school);
		}
		if (resultCode == 333 && data != null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			chuzhong.setText(school);
		}
		if (resultCode == 444 && data != null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			gaozhong.setText(school);
		}
		if (resultCode == 555 && data != null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			daxue.setText(school);
		}
		if (resultCode == 666 && data != null) {

			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			shuoshi.setText(school);
		}
		if (resultCode == 777 && data != null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			boshi.setText(school);
		}
		if (resultCode == 888 && data!=null) {
			setResult(RESULT_OK, data);
			Bundle bundle = data.getBundleExtra("bundle");
			String school = bundle.getString("school");
			workUnit.setText(school);
		}
	}

}
