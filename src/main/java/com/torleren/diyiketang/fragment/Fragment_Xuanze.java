/*
 * Builds a screen for entering one question, either fill-in (type "0": an answer text field) or
 * choice (type "1": four radio answers A to D), based on the hosting activity's questionType.
 * Tapping the question or answer image opens a popup to take a photo or pick one, and the result
 * goes through a system crop, a downsampled decode, JPEG recompression to about 300 KB and an
 * upload task. The shared field chooseType carries the question/answer choice through every one of
 * these steps until the upload result arrives. The host reads the stored image ids and answer
 * through the getters after receiving onNextClick.
 */
package com.torleren.diyiketang.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.activity.CreateQuestionActivity;
import com.torleren.diyiketang.activity.UpdateSigature;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.UploadImage;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.weidget.ClearableEditText;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Fragment_Xuanze extends BaseFragment implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private View view;
	/**
	 * 1 for the question image, 2 for the answer image, 0 before any tap; every later step reads
	 * it, so tapping the other image before an upload finishes sends that result to the other
	 * image.
	 */
	private int chooseType;
	private PopupWindow popWindow;
	/**
	 * These request codes tell the three kinds of result in onActivityResult apart.
	 */
	private static final int CAMERA_REQUEST = 0;
	private static final int CROP_REQUEST = 2;
	private static final int CHOOSE_REQUEST = 11;
	private static final String CAMERA_FILE = "diyiketang/img";
	/**
	 * 显示进度对话框
	 */
	private ProgressDialog mProgressDialog;
	private Context mContext;
	/**
	 * The camera and crop both write into these files, and the recompressed JPEG then overwrites
	 * them in place.
	 */
	private File questionFile;
	private File answerFile;
	private ImageView questionImage;
	private ImageView answerImage;
	/**
	 * Stays -1 until the first upload; completions from any other task id are ignored.
	 */
	private int uploadTaskId = -1;
	/**
	 * Holds the "imageId" value from the upload response, not the "imageURL"; null until an upload
	 * completes.
	 */
	private String questionUrl;
	private String answerUrl;
	/**
	 * Id of the last checked radio button; starts at 0, so the first real check always passes the
	 * guard in onCheckedChanged.
	 */
	private int mCheckId;
	/**
	 * Set to "A" to "D" by the radio group, or to the edit text when OK is pressed in fill-in
	 * mode; null until then.
	 */
	private String rightAnswer;
	private ClearableEditText tiankongEdit;
	private RadioButton daanA;
	private RadioButton daanB;
	private RadioButton daanC;
	private RadioButton daanD;
	private View xuanzeLine;
	private RadioGroup xuanzeRadiogroup;
	/**
	 * Copied from the host's questionType; values other than "0" or "1" leave the layout's default
	 * visibility.
	 */
	private String mType;
	private TextView back;
	private RelativeLayout titleLayout;
	private TextView titleText;

	@Override
	protected int getContentViewId() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and reused, so entered text and images survive recreation.
		// It must be detached from its old parent, because adding a view that still has a parent
		// throws.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_fragment_xuanze, null);// 缓存的view
		}
		ViewGroup vg = (ViewGroup) view.getParent(); // 多次显示重复加载报错
		if (vg != null) {
			vg.removeView(view);
		}
		mContext = getActivity();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The cast throws ClassCastException if the host is any other activity.
		mActivity = (CreateQuestionActivity) getActivity();
		if (mActivity != null) {
			mType = mActivity.questionType;
		}
		titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		titleText = (TextView) view.findViewById(R.id.title);
		back = (TextView) view.findViewById(R.id.back);
		back.setOnClickListener(this);
		view.findViewById(R.id.ok_btn).setOnClickListener(this);
		tiankongEdit = (ClearableEditText) view
				.findViewById(R.id.tiankongEdit);
		xuanzeRadiogroup = (RadioGroup) view
				.findViewById(R.id.xuanze_radiogroup);
		xuanzeRadiogroup.setOnCheckedChangeListener(this);
		daanA = (RadioButton) view.findViewById(R.id.daan_a);
		daanB = (RadioButton) view.findViewById(R.id.daan_b);
		daanC = (RadioButton) view.findViewById(R.id.daan_c);
		daanD = (RadioButton) view.findViewById(R.id.daan_d);
		questionImage = (ImageView) view.findViewById(R.id.question_image);
		answerImage = (ImageView) view.findViewById(R.id.answer_image);
		questionImage.setOnClickListener(this);
		answerImage.setOnClickListener(this);
		xuanzeLine = view.findViewById(R.id.xuanze_line);
		if (mType != null && mType.equals("0")) {// 填空题
			titleText.setText(R.string.tiankongti);
			xuanzeRadiogroup.setVisibility(View.GONE);
			xuanzeLine.setVisibility(View.GONE);
			tiankongEdit.setVisibility(View.VISIBLE);
		} else if (mType != null && mType.equals("1")) {// 选择题
			titleText.setText(R.string.xuanzeti);
			xuanzeRadiogroup.setVisibility(View.VISIBLE);
			xuanzeLine.setVisibility(View.VISIBLE);
			tiankongEdit.setVisibility(View.GONE);
		}
		File dataFolder = EatShowSetting.getInstance(mContext).getDataFolder(
				CAMERA_FILE);
		// Both names carry the creation time, so each onViewCreated call points at fresh files
		// rather than reusing old captures.
		String fileName = "question" + System.currentTimeMillis() + ".jpeg";
		String file1Name = "answer" + System.currentTimeMillis() + ".jpeg";
		questionFile = new File(dataFolder, fileName);
		answerFile = new File(dataFolder, file1Name);
		im = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initPopWindow();
	}

	private void initPopWindow() {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.popwindow, null);
		Button take_photo = (Button) popView.findViewById(R.id.takephoto);
		Button choose_photo = (Button) popView.findViewById(R.id.choosephoto);
		Button cancle = (Button) popView.findViewById(R.id.cancle);
		take_photo.setOnClickListener(this);
		choose_photo.setOnClickListener(this);
		cancle.setOnClickListener(this);

		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background, together with focusable and outside-touchable, lets a tap outside the
		// popup dismiss it.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			if (mListener != null) {
				mListener.onBackClick();
			}
			break;
		case R.id.person_signature_layout:// 签名
			Intent signature_intent = new Intent(mContext,
					UpdateSigature.class);
			startActivity(signature_intent);
			break;
		case R.id.ok_btn:
			// In fill-in mode the answer is read only here. In choice mode onCheckedChanged has
			// already set it.
			if (tiankongEdit.getVisibility() == View.VISIBLE) {
				rightAnswer = tiankongEdit.getText().toString();
			}
			if (mListener != null) {
				mListener.onNextClick();
			}
			// getCurrentFocus can return null when nothing has focus; the resulting exception is
			// caught so the click still completes.
			try {
				im.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.question_image:
			chooseType = 1;
			try {
				im.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.answer_image:
			chooseType = 2;
			try {
				im.hideSoftInputFromWindow(mActivity.getCurrentFocus()
						.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.takephoto:
			popWindow.dismiss();
			Intent camera_intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// If chooseType is still 0, no EXTRA_OUTPUT is set. Later, the camera result finds
			// file null and skips the crop.
			if (chooseType == 1) {
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(questionFile));
			} else if (chooseType == 2) {
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(answerFile));
			}
			startActivityForResult(camera_intent, CAMERA_REQUEST);
			break;
		case R.id.choosephoto:
			popWindow.dismiss();
			Intent choose_intent = new Intent();
			// API 19 and later use ACTION_OPEN_DOCUMENT; startPhotoZoom converts the returned
			// document URI to a file path on those versions.
			if (Build.VERSION.SDK_INT >= 19) {
				choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
			} else {
				choose_intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			choose_intent.setType("image/*");
			startActivityForResult(choose_intent, CHOOSE_REQUEST);
			break;
		case R.id.cancle:
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bitmap = null;
		File file = null;
		OutputStream outSt = null;
		switch (requestCode) {
		case CAMERA_REQUEST:
			// Only a confirmed capture whose target file exists goes on to the crop.
			if (chooseType == 1) {
				file = questionFile;
			} else if (chooseType == 2) {
				file = answerFile;
			}
			if (resultCode == Activity.RESULT_OK && file != null && file.exists()) {
				Uri uri = Uri.fromFile(file);
				startPhotoZoom(uri);
			}
			break;
		case CHOOSE_REQUEST:
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri choose_uri = data.getData();
				startPhotoZoom(choose_uri);
			}
			break;
		case CROP_REQUEST:
			// The crop wrote into questionFile or answerFile through EXTRA_OUTPUT, so the image is
			// read back from that file and not from data.
			if (resultCode == Activity.RESULT_OK && data != null) {
				if (chooseType == 1) {
					try {
						bitmap = revitionImageSize(questionFile
								.getAbsolutePath());
						outSt = new FileOutputStream(questionFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (chooseType == 2) {
					try {
						bitmap = revitionImageSize(answerFile.getAbsolutePath());
						outSt = new FileOutputStream(answerFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (bitmap != null && outSt != null) {
					BufferedOutputStream stream = new BufferedOutputStream(
							outSt);
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Quality starts at 100 and drops by 10 until the kilobyte count, by integer
					// division, is at most 300. For example, 450 KB at 100 and 320 KB at 90 leave
					// 280 KB at 80, so the file is written at 80.
					int moptions = 100;
					// 压缩到 300KB 以内
					bitmap.compress(Bitmap.CompressFormat.JPEG, moptions, baos);
					while (((baos.toByteArray()).length / 1024) > 300) {
						baos.reset();
						moptions -= 10;
						bitmap.compress(Bitmap.CompressFormat.JPEG, moptions,
								baos);
					}
					// The file is written at the final quality found by the loop, replacing the
					// cropped image with the smaller JPEG.
					bitmap.compress(Bitmap.CompressFormat.JPEG, moptions,
							stream);
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					// Upload starts only after the file is fully written and the stream closed.
					if (chooseType == 1) {
						uploadImage(questionFile.getAbsolutePath());
					} else if (chooseType == 2) {
						uploadImage(answerFile.getAbsolutePath());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The image is decoded twice: first for bounds only, then with inSampleSize set to the smaller
	 * of the width and height ratios to the screen, each by integer division. For example,
	 * 3240x5760 on a 1080x1920 screen gives ratios 3 and 3, so scale is 3. A photo smaller than
	 * the screen gives 0, which is raised to 1.
	 */
	public Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
	    options.inPurgeable = true;
	    options.inInputShareable=true;
		Bitmap decodeStream = BitmapFactory.decodeStream(in, null, options);
		int pic_w = options.outWidth;
		int pic_h = options.outHeight;

		int screen_w = ViewUtil.getScreenWidth(mContext);
		int screen_h = ViewUtil.getScreenHeight(mContext);

		int scaleWidth = pic_w / screen_w;
		int scaleHeight = pic_h / screen_h;

		int scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		if (scale < 1)
			scale = 1;
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		// The first decode used up the stream, so the file is opened again for the real decode.
		in.close();
		in = new BufferedInputStream(
				new FileInputStream(new File(path)));
		decodeStream = BitmapFactory.decodeStream(in, null, options);

		in.close();
		return decodeStream;
	}

	/** 上传图片 */
	private void uploadImage(String imgPath) {
		// The dialog stays up until MyTaskEventListener reports completion of this task or any
		// error.
		showProgressDialog();
		UploadImage task = new UploadImage(imgPath);
		task.addListener(new MyTaskEventListener(mContext));
		// The id is kept so that handleTaskCompleted reacts only to this upload.
		uploadTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	// 显示转圈对话框
	private void showProgressDialog() {
		// Created lazily; hideProgressDialog nulls it, so each upload gets a new dialog.
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtil.showProgressDialog(mContext,
					mContext.getString(R.string.get_pageinfo_loading), null);
		}
		mProgressDialog.show();
	}

	// 隐藏转圈对话框
	private void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * Set only on API 19 and later; null when GetImagePathUtil cannot resolve a path, and the
	 * original URI is then used.
	 */
	private String local_url;

	public void startPhotoZoom(Uri uri) {
		// Crop output goes to the same question or answer file the camera used. With return-data
		// false, no bitmap comes back in the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		if (Build.VERSION.SDK_INT >= 19) {
			local_url = GetImagePathUtil.getPath(mContext, uri);
			if (local_url != null) {
				uri = Uri.fromFile(new File(local_url));
			}
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		intent.putExtra("return-data", false);

		if (chooseType == 1) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(questionFile));
		} else if (chooseType == 2) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(answerFile));
		}
		startActivityForResult(intent, CROP_REQUEST);
	}

	/**
	 * An inner class, so it reads and writes the fragment's chooseType, image ids and dialog
	 * directly.
	 */
	class MyTaskEventListener extends ShowToastTaskEventListener {

		public MyTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
			// Errors hide the dialog without checking the task id.
			hideProgressDialog();
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// chooseType is read at completion time, not when the upload started.
			if (taskId == uploadTaskId) {
				if (chooseType == 1) {
					if (data != null) {
						// The task data is expected to be a fastjson JSONObject: "imageId" is
						// stored for the getters, and "imageURL" is loaded into the matching
						// ImageView.
						JSONObject jsonObject = (JSONObject) data;
						questionUrl = jsonObject.getString("imageId");
						String path = jsonObject.getString("imageURL");
						ImageCache.getInstance(mContext).loadBitmapToView(
								questionImage, path, null);
					}
					if (questionFile.exists()) {
					}
				} else if (chooseType == 2) {
					if (data != null) {
						JSONObject jsonObject = (JSONObject) data;
						answerUrl = jsonObject.getString("imageId");
						String path = jsonObject.getString("imageURL");
						ImageCache.getInstance(mContext).loadBitmapToView(
								answerImage, path, null);
					}
					if (answerFile.exists()) {
					}
				}
				hideProgressDialog();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Re-reporting the same id is ignored. Ids outside A to D leave rightAnswer unchanged.
		if (mCheckId != checkedId) {
			mCheckId = checkedId;
			switch (checkedId) {
			case R.id.daan_a:
				rightAnswer = "A";
				break;
			case R.id.daan_b:
				rightAnswer = "B";
				break;
			case R.id.daan_c:
				rightAnswer = "C";
				break;
			case R.id.daan_d:
				rightAnswer = "D";
				break;
			}
		}
	}

	/**
	 * Returns null until an answer image upload has completed.
	 */
	public String getAnswerUrl() {
		return answerUrl;
	}

	/**
	 * Returns null until a radio is checked or OK is pressed in fill-in mode.
	 */
	public String getRightAnswer() {
		return rightAnswer;
	}

	public String getQuestionUrl() {
		return questionUrl;
	}

	/**
	 * Implemented by the host. onNextClick fires after rightAnswer is captured, so the getters are
	 * current at that point.
	 */
	public interface NextOnClickListener {
		void onNextClick();
		void onBackClick();
	}

	private CreateQuestionActivity mActivity;
	private NextOnClickListener mListener;
	/**
	 * Used to hide the soft keyboard before the popup shows and after OK.
	 */
	InputMethodManager im;

	/**
	 * With no listener set, back and OK only hide the keyboard and store the answer.
	 */
	public void setNextOnclickListener(NextOnClickListener listener) {
		this.mListener = listener;
	}

}
