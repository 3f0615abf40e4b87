/*
 * Runs the sign-up screen for one event. It fills the form from the cached user profile and lets
 * the user change the avatar by camera or gallery, then the system cropper, then an upload. It can
 * also request an SMS code for a phone number and send the registration. onCreate fixes the photo
 * file, and initView reads the event extras, starts the school-needed query and fills the fields.
 * All four network tasks report to one listener, which tells their results apart by comparing the
 * stored task ids. Submitting needs an avatar, which is either the one already loaded into the
 * view or one uploaded on this screen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.domain.EaseUser;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.hxsdk.DemoHelper;
import com.torleren.diyiketang.hxsdk.PreferenceManager;
import com.torleren.diyiketang.task.BisaibaomingTask;
import com.torleren.diyiketang.task.GetVerifyCodeTask;
import com.torleren.diyiketang.task.IsNeedSchoolTask;
import com.torleren.diyiketang.task.UpdateIconTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ToastUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;
import com.torleren.diyiketang.weidget.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CanjiahuodongActivity extends BaseActivity implements OnClickListener {
	private final String TAG = this.getClass().getSimpleName();

	private Context mContext;

	private RelativeLayout headImgLayout;

	private RelativeLayout nickNameLayout;

	private ClearableEditText nickNameText;

	private RelativeLayout personSigatureLayout;

	private ClearableEditText personSigatureText;

	private RoundImageView mHeadImageView;

	private Button codeBtn;// 获取验证码

	private ClearableEditText ageEdit;

	private Button baomingBtn;// 报名button

	/* 拍摄照片存放的文件夹名称 */
	private static final String CAMERA_FILE = "diyiketang/img";

	private static final int PHONE_LENGTH = 11;

	/**
	 * Shared target for the camera output and for the cropped JPEG written before upload. Its name
	 * is fixed once in onCreate, so every capture and crop in this activity instance reuses the
	 * same path.
	 */
	private File mFile;
	
	private TextView saveText;
	
	private PopupWindow popWindow;
	
	private PopupWindow mPopWindow;
	
	private TextView sexView;
	
	private EatShowUserInfo userInfo;
	
	/**
	 * Last avatar URL handed to the image loader. checkInput also treats a non-empty value as
	 * proof that an avatar already exists.
	 */
	private String old_url; // 老的图片url
	
	private String local_url; // 图片本地的url
	
	private String mSchool; // 学校
	
	private String phoneS;
	
	private RelativeLayout schoolLayout;
	
	private LinearLayout vfcode_layout;
	
	private TextView vf_divider;
	
	/** 手机号验证 */
	private static final String PHONE_REGEX = "1[34578]\\d{9}";
	
	
	private ClearableEditText phoneEdit;
	
	private ClearableEditText codeEdit;
	
	private String mGameId; // 赛事id
	
	private String gameName; // 赛事名称
	
	private String mNotice; // 赛事须知url
	
	

	private static final int CAMERA_REQUEST = 0;

	private static final int CHOOSE_REQUEST = 11;

	private static final int CROP_REQUEST = 2;

	/**
	 * Each task id is -1 while no such request is pending. The listener compares the incoming id
	 * against these fields to route the callback.
	 */
	private int taskId = -1;
	
	private int saveTaskId = -1;
	
	private int getCodeTaskId = -1;

	/**
	 * Stays empty until an avatar upload completes. checkInput accepts either this or old_url as
	 * the avatar.
	 */
	private String imageId = "";
	
	private TextView gameNameText;
	
	private TextView mAgree;
	
	private String mNick;
	
	private String mSign;
	
	private String headUrl;
	
	private String codeS;
	
	private String mSexString;
	
	private  boolean sexB;
	
	private  String ageS;
	
	private TimeCount time; 
	
	/**
	 * Set to 0 when the profile already has a phone number and to 1 otherwise, then passed
	 * unchanged to the registration task.
	 */
	private int needCode; // 是否需要验证码(没有手机号时需要验证)
	
	/**
	 * One listener serves the upload, registration, school-query and code-request tasks, so every
	 * branch must check which id it received.
	 */
	private TaskEventListener uploadImageListener = new ShowToastTaskEventListener(
			this) {
		@Override
		public void handleTaskCompleted(int taskid, int result, Object data) {
			super.handleTaskCompleted(taskid, result, data);
			// Avatar upload finished. The pending id is cleared so uploadImage will accept the
			// next upload.
			if (taskid == taskId) {
				taskId = -1;
				if (data != null) {
					JSONObject json = (JSONObject) data;
					String logo_url = json.getString("imageURL");
					imageId = json.getString("imageId");
					// The new URL is written to the cached user info, the preference store and the
					// chat contact profile, so the avatar matches in every place.
					EatShowUserInfo info = getEatShowApp().getmUserInfo();
					if (info != null) {
						getEatShowApp().getmUserInfo().setUserLogo(logo_url);
						PreferenceManager.getInstance().setCurrentUserAvatar(logo_url);
						// 更新环信上自己的用户头像
						EaseUser user = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
						user.setNick(info.getNickName());
						user.setAvatar(logo_url);
						DemoHelper.getInstance().saveContact(user);
					}

				}
				// The local photo is deleted after any completed upload, whether or not data came
				// back. The next capture therefore starts from an absent file.
				if (mFile.exists()) {
					mFile.delete();
				}

			} else if (taskid == saveTaskId) {
				if (data != null) {
					JSONObject json = (JSONObject) data;
					String message = json.getString("message");
					DialogUtil.createDialog(
							mContext,
							CanjiahuodongActivity.this
									.getString(R.string.prompt),
							message,
							getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							});

				}
			}else if(taskid == needSchoolTaskId){
				if (data != null) {
					JSONObject json = (JSONObject) data;
					String needS = json.getString("needSchool");
					PalLog.e("是否需要学校", needS);
					if (needS.equals("false")) {
						schoolLayout.setVisibility(View.GONE);
						mSchool = "" ;
					}
				}
			}
		}

		@Override
		public void handleTaskError(int taskid, int errorCode, String errorMsg) {
			// Error code 100 shows the server message in a dialog. Every other code falls back to
			// the base listener's handling.
			if (errorCode == 100) {
				DialogUtil.createDialog(
						mContext,
						CanjiahuodongActivity.this
								.getString(R.string.prompt), errorMsg,
						getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

			} else {
				super.handleTaskError(taskid, errorCode, errorMsg);
			}

			// The failed request's id is reset so it can be sent again. A failed code request also
			// stops the countdown so the button becomes usable at once.
			if (taskid == taskId) {
				taskId = -1;
			} else if (taskid == saveTaskId) {
				saveTaskId = -1;
			}else if (taskid == getCodeTaskId) {
				getCodeTaskId = -1;
				 time.cancelTime();
			}
		}

		@Override
		public void handleTaskMessage(int taskid, Object data) {
			super.handleTaskMessage(taskid, data);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_canjiahuodong);
		mContext = this;
		// 90-second countdown ticking once per second. For example, with 45500 ms left onTick
		// shows 45 on the button.
		time = new TimeCount(90000, 1000);
		// 将拍摄的照片保存为文件
		File folder = EatShowSetting.getInstance(mContext).getDataFolder(CAMERA_FILE);
		String fileName = "IMG"+System.currentTimeMillis()+".jpeg";
		mFile = new File(folder, fileName);
		initView();

		// Must be set before any click on the avatar or sex field, because both of those handlers
		// hide the keyboard through it.
		im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick or finish callback touches the views after the activity
		// is gone.
		time.cancel();
		super.onDestroy();
	}

	private void updateUserInfo() {
		userInfo = getEatShowApp().getmUserInfo();
		if (userInfo != null) {
			String head_url = userInfo.getUserLogo();
			// Reloads only for a non-empty URL that differs from the last one loaded, and then
			// records it as old_url.
			if (head_url != null && head_url.length() > 0 && !head_url.equals(old_url)) {// 头像url变化时才重新加载
			ImageCache.getInstance(mContext).loadBitmapToView(mHeadImageView, head_url, ViewUtil.getHeadImageSize(mContext));
			old_url=head_url;
				}
			try {
				// The nickname is decoded from URL encoding as UTF-8 before it is shown. The
				// signature below is handled the same way.
				nickNameText.setText(URLDecoder.decode(userInfo.getNickName(),"utf-8") );
				
		        	
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			if (!TextUtils.isEmpty(userInfo.getUserSign())) {
				try {
					personSigatureText.setText(URLDecoder.decode(userInfo.getUserSign(), "utf-8"));
				
				} catch (UnsupportedEncodingException e) {
					
					e.printStackTrace();
				}
			}
			
			if (userInfo.isSex()) {
				sexView.setText("男");
			} else {
				sexView.setText("女");
			}
			// With a known phone number the field is locked and the code row and divider are
			// hidden. checkInput reads the code only while that row is visible.
			if (!TextUtils.isEmpty(userInfo.getPhoneNum())) {// 手机号不为空不需要验证码
				 phoneEdit.setText(userInfo.getPhoneNum());
				 phoneEdit.setEnabled(false);
				 phoneEdit.setFocusable(false);    
				 phoneEdit.setFocusableInTouchMode(false);
				 vfcode_layout.setVisibility(View.GONE);
				 vf_divider.setVisibility(View.GONE);
				 needCode = 0;
			}else {
				phoneEdit.setEnabled(true);
				phoneEdit.setFocusable(true);                          
				phoneEdit.setFocusableInTouchMode(true);
				vfcode_layout.setVisibility(View.VISIBLE);
				vf_divider.setVisibility(View.VISIBLE);
				needCode = 1;
			}
		
		}
	}

	private void initView() {
		
		Intent intent = getIntent();
		// The event id from these extras is used by both the school query and the registration
		// task.
		if (intent != null) {
			mGameId = intent.getStringExtra("gameId");
			gameName = intent.getStringExtra("gameName");
			mNotice = intent.getStringExtra("url");
		}
		((TextView)findViewById(R.id.back)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		schoolLayout = (RelativeLayout) findViewById(R.id.schoolLayout);
		gameNameText = (TextView) findViewById(R.id.gameName);
		gameNameText.setText(gameName);
		headImgLayout = (RelativeLayout) findViewById(R.id.head_img_layout);
		mHeadImageView = (RoundImageView) findViewById(R.id.head_img);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
		nickNameText = (ClearableEditText) findViewById(R.id.nickname);
		personSigatureLayout = (RelativeLayout) findViewById(R.id.person_signature_layout);
		personSigatureText = (ClearableEditText) findViewById(R.id.person_signature);
			
	
		
		mHeadImageView.setOnClickListener(this);
		sexView = (TextView) findViewById(R.id.user_sex);
		sexView.setOnClickListener(this);
		saveText = (TextView) findViewById(R.id.saveinfo);
		saveText.setOnClickListener(this);
		phoneEdit = (ClearableEditText) findViewById(R.id.phone_edit);
		codeEdit =  (ClearableEditText) findViewById(R.id.code_edit);
		ageEdit = (ClearableEditText) findViewById(R.id.age_edit);
		schoolEdit = (ClearableEditText) findViewById(R.id.school_edit);
		baomingBtn = (Button) findViewById(R.id.baoming_btn);
		baomingBtn.setOnClickListener(this);
		vfcode_layout = (LinearLayout) findViewById(R.id.vf_layout);
		vf_divider = (TextView) findViewById(R.id.vf_divider);
		codeBtn = (Button) findViewById(R.id.forget_code_button);
		codeBtn.setOnClickListener(this);
		mAgree = (TextView) findViewById(R.id.agree);
		mAgree.setOnClickListener(this);
		
		initPopWindow();
		initSexPopWindow();
		// The school query runs asynchronously and may hide the school row later. checkInput reads
		// the school only while the row is visible at submit time.
		isNeedSchool();
		updateUserInfo();
	}

	// 选择性别pop框
	private void initSexPopWindow() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.choose_sex,
				null);
		view.findViewById(R.id.nan).setOnClickListener(this);
		view.findViewById(R.id.nv).setOnClickListener(this);

		mPopWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it together
		// with setOutsideTouchable.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);// 设置窗口外可点击
	}

	// 获取头像，弹出窗口
	private void initPopWindow() {
		View view = LayoutInflater.from(mContext)
				.inflate(R.layout.popwindow, null);
		Button takeButton = (Button) view.findViewById(R.id.takephoto);
		takeButton.setOnClickListener(this);
		Button chooseButton = (Button) view.findViewById(R.id.choosephoto);
		chooseButton.setOnClickListener(this);
		Button canacleButton = (Button) view.findViewById(R.id.cancle);
		canacleButton.setOnClickListener(this);

		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable());
		
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);// 设置窗口外可点击
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The save text and the sign-up button run the same validation and submission.
		case R.id.saveinfo: {
			if (checkInput()) {
				doUpdate();
			}

		}
			break;
		case R.id.head_img:// 更换头像
		{
			// The keyboard is hidden so it does not cover the popup anchored at the bottom.
			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

		}

			break;
		case R.id.forget_code_button:// 获取验证码
			if (checkInputBeforeSMS()) {
				getPhoneCode();
			}

			break;
		case R.id.nickname_layout:// 点击编辑昵称
		{
			 Intent nickname_intent = new Intent(mContext, UpdateNickNameActivity.class);
			 startActivity(nickname_intent);
		}
			break;
		case R.id.user_sex:
		{
			im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
			mPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 30);
		}
			break;
			
		case R.id.person_signature_layout://编辑个性签名
		{
			Intent signature_intent =new Intent(mContext ,UpdateSigature.class);
			startActivity(signature_intent);
			
		}
			break;
		case R.id.agree:{
			
			Intent aIntent = new Intent(mContext, NoticeActivity.class);
			aIntent.putExtra("url", mNotice);
			startActivity(aIntent);
		}
			break;
		case R.id.baoming_btn:
			if (checkInput()) {
				doUpdate();

			}
			break;
		case R.id.nan:// 选择性别 男
			// checkInput derives the sex flag by comparing the displayed text with "男". This
			// choice therefore counts as male only when the resource text equals that string.
			sexView.setText(R.string.sex_nan);
			mPopWindow.dismiss();
			break;
		case R.id.nv:// 性别女
			sexView.setText(R.string.sex_nv);
			mPopWindow.dismiss();
			break;
		case R.id.takephoto:// 拍照
			popWindow.dismiss();
			Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full picture into mFile. The CAMERA_REQUEST result then crops
			// from that file.
			camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mFile));
			startActivityForResult(camera_intent, CAMERA_REQUEST);
			break;
		case R.id.choosephoto:// 相册
			popWindow.dismiss();
			Intent choose_intent = new Intent();
			// On API 19 and above the document picker is used. startPhotoZoom then turns the
			// returned URI into a file path for that API level.
			if (Build.VERSION.SDK_INT >= 19) {
				choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				choose_intent.setAction(Intent.ACTION_GET_CONTENT);
			}

			choose_intent.setType("image/*");
			startActivityForResult(choose_intent, CHOOSE_REQUEST);
			break;
		case R.id.cancle:// 取消
			popWindow.dismiss();
			break;	
		}

	}

	/**
	 * Reads every field into instance fields that doUpdate sends. It stops at the first failing
	 * check in this order: school, avatar, phone, empty fields, then code. Each failure shows a
	 * toast and returns false.
	 */
	private boolean checkInput() {
		boolean b = false;
		mNick = nickNameText.getText().toString();
		mSign = personSigatureText.getText().toString();
		phoneS = phoneEdit.getText().toString();
		ageS = ageEdit.getText().toString();
		mSexString = sexView.getText().toString();
		if (schoolLayout.getVisibility() == View.VISIBLE) {
			mSchool = schoolEdit.getText().toString();
			if (ViewUtil.isNull(mSchool)) {
				Toast.makeText(mContext, R.string.school_hint,  Toast.LENGTH_SHORT).show();
				return b;
			}
		}
		if (mSexString.equals("男") ) {
			sexB = true;
		}else {
			sexB = false;
		}
		
		if (mNick != null) {
			mNick = mNick.trim();
		}

		if (mSign != null) {
			mSign = mSign.trim();
		}
		if (ageS != null) {
			ageS = ageS.trim();
		}
		
		// An avatar must exist, either loaded from the profile (old_url) or uploaded here
		// (imageId).
		if (TextUtils.isEmpty(old_url) && TextUtils.isEmpty(imageId)) {
			ToastUtil.showMessage(mContext, R.string.userlogo_hint);
			return b;
		}
		
		// This also re-reads phoneS and requires an 11-character number matching PHONE_REGEX.
		if (!checkInputBeforeSMS()) {
			return b;
		}
		
		if (TextUtils.isEmpty(mNick) || TextUtils.isEmpty(mSign) 
				|| TextUtils.isEmpty(phoneS) || TextUtils.isEmpty(ageS)  ) {
			ToastUtil.showMessage(mContext, R.string.message_not_null);
			return b;
		}else if (vfcode_layout.getVisibility() == View.VISIBLE) {
			codeS = codeEdit.getText().toString();
			if ( TextUtils.isEmpty(codeS)) {
				Toast.makeText(mContext, R.string.no_code,  Toast.LENGTH_SHORT).show();
				return b;
			}
		}
		
		if (TextUtils.isEmpty(mNick)) {
			Toast.makeText(mContext, R.string.no_nick,  Toast.LENGTH_SHORT).show();
			return b;
		}
		
		if (TextUtils.isEmpty(mSign)) {
			Toast.makeText(mContext, R.string.sigature_not_null,  Toast.LENGTH_SHORT).show();
			return b;
		}
		b=true;
		return b;
	}

	
	private int needSchoolTaskId = -1;
	private ClearableEditText schoolEdit;
	
	InputMethodManager im;
	
	// 判断赛事是否需要学校
	private void isNeedSchool() {
		
		IsNeedSchoolTask nsTask = new IsNeedSchoolTask(
				mGameId);
		nsTask.addListener(uploadImageListener);
		needSchoolTaskId = getEatShowApp().getTaskManager()
				.addTask(nsTask);
	}
	
	private void doUpdate() {
		// Every argument comes from the last successful checkInput. mSchool is "" when the event
		// needs no school.
		BisaibaomingTask uTask = new BisaibaomingTask(mGameId,phoneS,codeS,mNick,sexB,ageS,mSign,imageId,needCode,mSchool);
		uTask.addListener(uploadImageListener);
		saveTaskId = getEatShowApp().getTaskManager().addTask(uTask);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case CAMERA_REQUEST: // 拍照
			// The crop starts only on RESULT_OK with the file written. A cancelled capture may leave
			// an older photo in mFile, so the file alone does not mean a new picture.
			if (resultCode == RESULT_OK && mFile.exists()) {
				Uri uri = Uri.fromFile(mFile);
				startPhotoZoom(uri);
			}
			break;
		case CROP_REQUEST: // 裁剪
			// Because return-data is true, the crop returns a small bitmap in the "data" extra. It
			// is shown, written over mFile as a quality-100 JPEG, and then uploaded from that
			// path.
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				mHeadImageView.setImageBitmap(bitmap);
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(
							new FileOutputStream(mFile));
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Leaves the case without uploading when the file cannot be opened.
					break;
				}
				bitmap.compress(CompressFormat.JPEG, 100, out);
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				uploadImage(mFile.getAbsolutePath());

			}
			break;
		case CHOOSE_REQUEST: // 相册选择照片
			if (data != null) {
				Uri choose_uri = data.getData();
				startPhotoZoom(choose_uri);
			}

			break;
		// Request code 300 is only logged with its result code.
		case 300:
		PalLog.e("返回resultcode", resultCode+"");
		
		break;	
		}
	}
	

	// 启动系统裁剪，结果以bitmap形式返回
	public void startPhotoZoom(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		// On API 19 and above the URI is resolved to a local file path, kept in local_url, and
		// rebuilt as a file URI for the cropper.
		if (Build.VERSION.SDK_INT >= 19) {
			local_url = GetImagePathUtil.getPath(mContext, uri);
			uri = Uri.fromFile(new File(local_url));
		}
		intent.setDataAndType(uri, "image/*");

		// 设置裁剪
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 aspect ratio with a 360×360 output gives a square avatar.
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 360);
		intent.putExtra("outputY", 360);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST);
	}

	
	private void uploadImage(String path) {
		// Only one upload runs at a time. A crop that finishes while an upload is pending updates
		// the view but is not uploaded.
		if (this.taskId == -1) {
			UpdateIconTask task = new UpdateIconTask(path);
			task.addListener(uploadImageListener);
			taskId = getEatShowApp().getTaskManager().addTask(task);
		}
	}
	
	private void getPhoneCode() {
		GetVerifyCodeTask task = new GetVerifyCodeTask(
				phoneS, "3", "","");
		task.addListener(uploadImageListener);
		getCodeTaskId = getEatShowApp().getTaskManager().addTask(task);
		// The countdown starts as soon as the request is queued, so the button is disabled before
		// any reply arrives.
		time.start();
	}
	
	// 验证注册信息，检测手机号。
		private boolean checkInputBeforeSMS() {
			boolean b = false;
			phoneS = phoneEdit.getText().toString();
			// The length check and the full-string regex together accept only 11-digit numbers in
			// the allowed pattern.
			if (!TextUtils.isEmpty(phoneS) && phoneS.length() == PHONE_LENGTH 
					&& phoneS.matches(PHONE_REGEX)) {
				b = true;
			} else {
				Toast.makeText(mContext, R.string.no_phone, Toast.LENGTH_SHORT)
						
						.show();
			}
			return b;
		}
	
	/**
	 * Drives the code button: disabled with the remaining seconds while ticking, and restored on
	 * finish or on cancelTime.
	 */
	class TimeCount extends CountDownTimer {
		
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish() {
			codeBtn.setText(mContext.getString(R.string.get_vfcode));
			codeBtn.setClickable(true);
			codeBtn.setEnabled(true);

		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			codeBtn.setClickable(false);
			codeBtn.setEnabled(false);
			codeBtn.setText(String.format(
					mContext.getString(R.string.get_vfcode_new), millisUntilFinished / 1000));
		}
		
		public void cancelTime() {
			// Cancels the activity's single countdown instance, then restores the button just as
			// onFinish does.
			time.cancel();
			codeBtn.setText(mContext.getString(R.string.get_vfcode));
			codeBtn.setClickable(true);
			codeBtn.setEnabled(true);
		}
	}
	
}
