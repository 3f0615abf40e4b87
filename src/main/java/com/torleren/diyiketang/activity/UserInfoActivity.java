/*
 * Shows the signed-in user's profile from the in-memory user object and sends changes through two
 * tasks. One is an avatar upload started from an image picker result; the other saves the edited
 * fields. School, area, class and sex are filled once in onCreate, while nickname, signature,
 * phone and avatar are refreshed on every onResume. Each task gets its own InfoListener, and the
 * stored ids keep a second upload or save from starting while one is running.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.hxsdk.PreferenceManager;
import com.torleren.diyiketang.task.UpdateIconTask;
import com.torleren.diyiketang.task.UpdateUserInfoTask;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The user's profile: avatar, nickname, signature, education (the "school" Bundle is passed on to
 * EduExperienceActivity) and the other fields saved through UpdateUserInfoTask.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to the image picker.
	 */
	private static final int CHOOSE_REQUEST = 1;
	private ImageView headImage;
	private TextView nickText, signText, phoneText;
	private EditText schoolEdit, gradeEdit, nameEdit, subjectEdit, areaEdit, classEdit;
	private RadioButton nanBtn;
	/**
	 * Ids of the pending avatar upload and profile save; -1 means idle.
	 */
	private int iconTaskId = -1;
	private int saveTaskId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		headImage = (ImageView) findViewById(R.id.head_image);
		nickText = (TextView) findViewById(R.id.nickname);
		signText = (TextView) findViewById(R.id.user_sign);
		phoneText = (TextView) findViewById(R.id.phone);
		schoolEdit = (EditText) findViewById(R.id.school_edit);
		gradeEdit = (EditText) findViewById(R.id.nianji);
		nameEdit = (EditText) findViewById(R.id.name_edit);
		subjectEdit = (EditText) findViewById(R.id.kemu);
		areaEdit = (EditText) findViewById(R.id.addr_edit);
		classEdit = (EditText) findViewById(R.id.className);
		nanBtn = (RadioButton) findViewById(R.id.nan);
		// All six views share this activity's onClick, which switches on the view id.
		int[] ids = {R.id.back, R.id.head_img_layout, R.id.nickname_layout, R.id.person_signature_layout,
				R.id.xuexiao, R.id.saveinfo};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		EatShowUserInfo user = getEatShowApp().getmUserInfo();
		// Without an in-memory user the fields stay empty; grade, name and subject are never
		// prefilled here.
		if (user != null) {
			schoolEdit.setText(decode(user.getSchoolName()));
			areaEdit.setText(decode(user.getArea()));
			classEdit.setText(decode(user.getCla()));
			// nanBtn is checked when isSex() is true, and R.id.nv is checked otherwise.
			nanBtn.setChecked(user.isSex());
			((RadioButton) findViewById(R.id.nv)).setChecked(!user.isSex());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Nickname and signature are edited on their own screens, which update the in-memory user.
		EatShowUserInfo user = getEatShowApp().getmUserInfo();
		if (user != null) {
			nickText.setText(decode(user.getNickName()));
			signText.setText(decode(user.getUserSign()));
			phoneText.setText(user.getPhoneNum());
			// An empty logo leaves the layout's own image in place.
			if (!TextUtils.isEmpty(user.getUserLogo())) {
				ImageCache.getInstance(mContext).loadBitmapToView(headImage, user.getUserLogo(),
						ViewUtil.getHeadImageSize(mContext));
			}
		}
	}

	/**
	 * Profile text is decoded as URL-encoded UTF-8, so for example "a+b" and "a%20b" both become
	 * "a b"; null gives "".
	 */
	private static String decode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLDecoder.decode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.head_img_layout:
			// Opens the system chooser for any image; the pick comes back in onActivityResult
			// under CHOOSE_REQUEST.
			Intent choose = new Intent(Intent.ACTION_GET_CONTENT);
			choose.setType("image/*");
			startActivityForResult(choose, CHOOSE_REQUEST);
			break;
		case R.id.nickname_layout:
			startActivity(new Intent(mContext, UpdateNickNameActivity.class));
			break;
		case R.id.person_signature_layout:
			startActivity(new Intent(mContext, UpdateSigature.class));
			break;
		case R.id.xuexiao:
			Intent edu = new Intent(mContext, EduExperienceActivity.class);
			// Passes on the "school" Bundle this screen was opened with, which is null when none
			// was given.
			edu.putExtra("school", getIntent().getBundleExtra("school"));
			startActivity(edu);
			break;
		case R.id.saveinfo:
			EatShowUserInfo user = getEatShowApp().getmUserInfo();
			// A save needs a user in memory and no save already running; otherwise the tap does
			// nothing.
			if (user != null && saveTaskId == -1) {
				// Nickname and signature are not edited on this screen and are sent as held on the
				// user object; the other fields come from the edits, trimmed.
				UpdateUserInfoTask task = new UpdateUserInfoTask(text(schoolEdit), text(gradeEdit), text(nameEdit),
						nanBtn.isChecked(), user.getNickName(), user.getUserSign(), text(subjectEdit), text(areaEdit),
						text(classEdit));
				task.addListener(new InfoListener(mContext));
				saveTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
			break;
		default:
			break;
		}
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries a content Uri, made while no upload is running, goes
		// on to upload.
		if (requestCode == CHOOSE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null
				&& iconTaskId == -1) {
			Uri uri = data.getData();
			// The Uri is turned into a file path; an empty result skips the upload.
			String path = GetImagePathUtil.getPath(mContext, uri);
			if (!TextUtils.isEmpty(path)) {
				UpdateIconTask task = new UpdateIconTask(path);
				task.addListener(new InfoListener(mContext));
				iconTaskId = getEatShowApp().getTaskManager().addTask(task);
			}
		}
	}

	class InfoListener extends ShowToastTaskEventListener {
		public InfoListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			EatShowUserInfo user = getEatShowApp().getmUserInfo();
			// Both listener instances run this same code, so the task id, not the instance,
			// decides which case applies.
			if (taskId == iconTaskId) {
				iconTaskId = -1;
				if (data != null && user != null) {
					// The response's "imageURL" becomes the new logo on the user and as
					// PreferenceManager's current-user avatar, and is then shown.
					String logo = ((JSONObject) data).getString("imageURL");
					user.setUserLogo(logo);
					PreferenceManager.getInstance().setCurrentUserAvatar(logo);
					ImageCache.getInstance(mContext).loadBitmapToView(headImage, logo, ViewUtil.getHeadImageSize(mContext));
				}
			} else if (taskId == saveTaskId) {
				saveTaskId = -1;
				if (user != null) {
					// After a save, only school, area, class and sex are written back to the
					// in-memory user.
					user.setSchoolName(text(schoolEdit));
					user.setArea(text(areaEdit));
					user.setCla(text(classEdit));
					user.setSex(nanBtn.isChecked());
				}
				ToastUtil.showMessage(mContext, "保存成功");
			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Clearing the id lets the user try the same action again.
			if (taskId == iconTaskId) {
				iconTaskId = -1;
			} else if (taskId == saveTaskId) {
				saveTaskId = -1;
			}
		}
	}
}
