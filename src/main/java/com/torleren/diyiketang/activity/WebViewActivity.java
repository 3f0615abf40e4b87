/*
 * Hosts a web page in a WebView and bridges it to native features. getIntent builds the launch
 * intent with the page URL; onCreate loads it, installs MyWebChromeClient for fullscreen video and
 * file inputs, and exposes goShareActivity to page scripts as "goShare". A file-input request
 * stores the page's callback in mUploadMessage and opens the photo popup. onClick then starts the
 * camera or gallery, and onActivityResult shrinks the image into mFile and answers the stored
 * callback, which is then cleared. Fullscreen video swaps the WebView for the fullscreen_layout
 * container until the video ends or the page leaves fullscreen.
 */
package com.torleren.diyiketang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.util.EatShowSetting;
import com.torleren.diyiketang.util.GetImagePathUtil;
import com.torleren.diyiketang.util.PalLog;
import com.torleren.diyiketang.util.ShareUtil;
import com.torleren.diyiketang.util.ViewUtil;
import com.torleren.diyiketang.util.WeiXinPay;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = WebViewActivity.class.getSimpleName();

	private Context mContext;
	/*图库*/
	private static final int CHOOSE_REQUEST = 11;
	/*相机*/
	private static final int CAMERA_REQUEST = 2;
	/*相机保存地址*/
	private static final String CAMERA_FILE = "diyiketang/img";
	/*保存文件的图片*/
	private File mFile;
	/*微信支付*/
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Notified by MyWebChromeClient after it enters or leaves fullscreen video; onCreate passes
	 * null, so no one is notified here.
	 */
	public interface Callback {
		public void enterFullscreenVideo();// 进入全屏

		public void exitFullscreenVideo();// 退出全屏
	}

	/**
	 * Moves the page's fullscreen video into a separate container and back, and routes page
	 * file-input requests to the photo popup. init must run before any custom view is shown,
	 * because the show and hide handlers use the layouts it stores.
	 */
	class MyWebChromeClient extends WebChromeClient implements
	MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		WebChromeClient.CustomViewCallback mVideoViewCallback;
		Callback mOutCallback;
		FrameLayout mVideoViewFrameLayout;
		private View mNonFullscreenVideoLayout;
		private ViewGroup mFullscreenVideoLayout;
		/**
		 * True between a handled onShowCustomView and the matching onHideCustomView; while false,
		 * a hide does nothing.
		 */
		boolean mIsVideoFullscreen = false;

		@Override
		public void onCompletion(MediaPlayer mp) {
			// A native VideoView that finishes playback leaves fullscreen the same way as a page
			// request to hide the view.
			onHideCustomView();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes the MediaPlayer call the completion listener, so a playback
			// error also leaves fullscreen.
			return false;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
		}

		/**
		 *
		 * @param webview
		 * @param nonVideoLayout
		 *            WebView所在区域的布局，用于在退出全屏时恢复显示
		 * @param fullscreenVideoLayout
		 *            用于包含全屏视频view的容器
		 * @param ooutCallback
		 *            进入和退出全屏时回调
		 */
		public void init(WebView webview, View nonVideoLayout,
		                 ViewGroup fullscreenVideoLayout, Callback ooutCallback) {
			// Stores the WebView and both layouts, then registers JavaScriptInterface under the
			// name that the injected end-of-video script calls, so that name and the script text
			// must stay in step.
			mWebView = webview;
			mNonFullscreenVideoLayout = nonVideoLayout;
			mFullscreenVideoLayout = fullscreenVideoLayout;
			mOutCallback = ooutCallback;
			webview.addJavascriptInterface(new JavaScriptInterface(this),
					"_VideoEnabledWebView");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
		                            String acceptType) {
			PalLog.e(TAG, "11111111");
			// The callback waits here until onActivityResult or the cancel button answers it; the
			// popup is shown at the bottom of the window that backText belongs to.
			mUploadMessage = uploadMsg;
			popWindow.showAtLocation(backText, Gravity.BOTTOM, 0, 0);

			PalLog.e(TAG, "2222222");
		}

		/**
		 * The older-style overloads all forward to the two-argument form, and that form ignores
		 * the accept type and capture hints.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
		                            String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
		                                 WebChromeClient.FileChooserParams fileChooserParams) {
			// Adapts the array callback to the single-Uri form: a picked URI arrives as a
			// one-element array, and a cancel or failure arrives as null. Returning true tells the
			// WebView that the chooser is handled and its callback will be called.
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value != null ? new Uri[]{value} : null);
				}
			}, "");
			return true;
		}


		@Override
		public void onShowCustomView(View view,
		                             WebChromeClient.CustomViewCallback callback) {
			// Only a FrameLayout custom view is taken over; any other view is ignored and
			// fullscreen is not entered.
			if (view instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) view;
				View focusedChild = frameLayout.getFocusedChild();
				mIsVideoFullscreen = true;
				this.mVideoViewFrameLayout = frameLayout;
				this.mVideoViewCallback = callback;
				// The page area is hidden, not removed, so onHideCustomView can show it again as
				// it was.
				mNonFullscreenVideoLayout.setVisibility(View.INVISIBLE);
				mFullscreenVideoLayout.addView(mVideoViewFrameLayout,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
				mFullscreenVideoLayout.setVisibility(View.VISIBLE);
				// A native VideoView reports its own end through the MediaPlayer listeners.
				// Otherwise, for a SurfaceView with JavaScript enabled, a script is injected that
				// hooks the page's first video element.
				if (focusedChild instanceof android.widget.VideoView) {
					android.widget.VideoView videoView = (android.widget.VideoView) focusedChild;
					videoView.setOnPreparedListener(this);
					videoView.setOnCompletionListener(this);
					videoView.setOnErrorListener(this);
				} else {

					if (mWebView != null
							&& mWebView.getSettings().getJavaScriptEnabled()) {
						if (focusedChild instanceof SurfaceView) {
							String js = "javascript:";
							js += "var _ytrp_html5_video_last;";
							js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
							// Comparing with _ytrp_html5_video_last skips attaching a second ended
							// listener to the same element.
							js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
							{
								js += "_ytrp_html5_video_last = _ytrp_html5_video;";
								js += "function _ytrp_html5_video_ended() {";
								{
									js += "_VideoEnabledWebView.notifyVideoEnd();"; // Must
									// match
									// Javascript
									// interface
									// name and
									// method of
									// JavaScriptInterface
								}
								js += "}";
								js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
							}
							js += "}";
							injectJS(mWebView, js);
						}
					}

				}

				if (mOutCallback != null)
					mOutCallback.enterFullscreenVideo();
			}
		}

		@Override
		public void onHideCustomView() {
			// A hide without a matching show, or a second hide from both the completion listener
			// and the page, changes nothing.
			if (mIsVideoFullscreen) {
				mFullscreenVideoLayout.setVisibility(View.INVISIBLE);
				mFullscreenVideoLayout.removeView(mVideoViewFrameLayout);
				mNonFullscreenVideoLayout.setVisibility(View.VISIBLE);
				if (mVideoViewCallback != null
						&& !mVideoViewCallback.getClass().getName()
						.contains(".chromium.")) {
					mVideoViewCallback.onCustomViewHidden();
				}
				// Clears all fullscreen state so the next onShowCustomView starts clean.
				mIsVideoFullscreen = false;
				mVideoViewFrameLayout = null;
				mVideoViewCallback = null;
				if (mOutCallback != null)
					mOutCallback.exitFullscreenVideo();
			}
		}

		private void injectJS(WebView webview, String js) {
			// API 19 and above run the script with evaluateJavascript; older versions load it as a
			// javascript: URL.
			if (Build.VERSION.SDK_INT >= 19)
				webview.evaluateJavascript(js, null);
			else
				webview.loadUrl("javascript:" + js);
		}

		/**
		 * Object that init exposes to page scripts as _VideoEnabledWebView.
		 */
		class JavaScriptInterface {

			WebChromeClient mWebChromeClient;

			public JavaScriptInterface(WebChromeClient webChromeClient) {
				mWebChromeClient = webChromeClient;
			}

			@JavascriptInterface
			public void notifyVideoEnd() // Must match the method called by the injected script
			{
				// JavaScript bridge calls arrive off the main thread, so the view changes in
				// onHideCustomView are posted to the main looper.
				new android.os.Handler(Looper.getMainLooper())
						.post(new Runnable() {
							@Override
							public void run() {
								if (mWebChromeClient != null) {
									mWebChromeClient.onHideCustomView();
								}
							}
						});
			}
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so runnables that the goShare
	 * bridge posts run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	private WebView mWebView;

	private TextView backText;

	@Override
	protected void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		setContentView(R.layout.webview_layout);
		mContext = this;
		// getmUserInfo must return a user here. A school that ViewUtil.isNull reports is replaced
		// by an empty string before it is used in the share URL.
		school = getEatShowApp().getmUserInfo().getSchoolName();
		if (ViewUtil.isNull(school)) {
			school = "";
		}
		PalLog.e("所在学校", school);
		/**初始化文件保存地址*/
		File folder = EatShowSetting.getInstance(mContext).getDataFolder(CAMERA_FILE);
		// Each activity instance has one target file, named IMG plus the current time in
		// milliseconds. The camera writes to it and both upload paths rewrite the downscaled image
		// into it, so each later upload overwrites the previous one.
		String fileName = "IMG" + System.currentTimeMillis() + ".jpeg";
		mFile = new File(folder, fileName);

		initPopWindow();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		pop_shade = (LinearLayout) findViewById(R.id.popwindow_shade);

		mWebView = (WebView) findViewById(R.id.webview);
		// Pages may not open new windows, so every navigation stays in this WebView.
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		mWebView.getSettings().setSupportMultipleWindows(false);

		MyWebChromeClient client = new MyWebChromeClient();
		mWebView.setWebChromeClient(client);
		mVideoViewContainer = (ViewGroup) findViewById(R.id.fullscreen_layout);
		// The WebView itself is the layout that is hidden during fullscreen, and no outer Callback
		// is given.
		client.init(mWebView, mWebView, mVideoViewContainer, null);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});

		// JavaScript must be enabled for the goShare bridge, and onShowCustomView injects its
		// video script only when this setting is true.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new goShareActivity(), "goShare");
		String url = getIntent().getStringExtra("url");
		// Without a url extra the WebView stays blank; getIntent leaves the extra out only when
		// its url is null.
		if (url != null) {
			mWebView.loadUrl(url);
		}

		backText = (TextView) findViewById(R.id.back);
		backText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				WebViewActivity.this.finish();
			}
		});

	}

	private void refreshState() {
		PalLog.d(TAG, "refreshState");
		if (mWebView.canGoBack()) {
			PalLog.d(TAG, "canGoBack");
		}
		if (mWebView.canGoForward()) {
			PalLog.d(TAG, "canGoForward");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.destroy();
		}
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	@Override
	protected void onActivityResult( int requestCode,  int resultCode,  Intent data){
		PalLog.e(TAG, "33333");
		// Without a pending page callback the result is ignored.
		if (mUploadMessage != null) {

			PalLog.e(TAG, "444444");
			Uri result = null;
			// Gallery results are taken without checking resultCode: a cancel brings no data, so
			// result stays null.
			if (requestCode == CHOOSE_REQUEST) {
				PalLog.e(TAG, "5555555");
				if (data != null) {
					result = data.getData();
				}
				// Only on API 19 and above is the picked image resolved to a path, downscaled and
				// saved into mFile; below that, the gallery URI goes to the page unchanged. If the
				// bitmap or the stream cannot be made, the original URI is kept.
				if (result != null && Build.VERSION.SDK_INT>=19) {
					String local_url = GetImagePathUtil.getPath(mContext, result);
					PalLog.e(TAG, local_url + "图片位置");
					Bitmap bitmap = createNoSizeBitmap(local_url);
					BufferedOutputStream out = null;
					try {
						out = new BufferedOutputStream(new FileOutputStream(mFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (bitmap!=null && out!=null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						result = Uri.fromFile(mFile);
					}
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && mFile!=null && mFile.exists()) {
				// The camera wrote the full photo to mFile through EXTRA_OUTPUT. It is decoded
				// before the output stream opens, because opening the stream truncates the file,
				// and it is then written back downscaled over the same file. A cancelled capture
				// or a missing file leaves result null.
				String local_url = mFile.getAbsolutePath();
				Bitmap bitmap = createNoSizeBitmap(local_url);
				BufferedOutputStream out = null;
				try {
					out = new BufferedOutputStream(new FileOutputStream(mFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (bitmap!=null && out!=null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					result = Uri.fromFile(mFile);
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				PalLog.e(TAG, "666666");
			}
			PalLog.e(TAG, result != null ? result.toString() : null);
			// The callback is answered with null for a cancel or any failure. Clearing it
			// afterwards stops a later result from reusing it.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	/**
	 * Decodes an image so that both sides are at most 360 pixels after subsampling. The first pass
	 * with inJustDecodeBounds reads only the size; scale then grows by one until width/scale and
	 * height/scale are both at most 360 in integer division. For 1000×800, scale 2 gives 500×400
	 * and scale 3 gives 333×266, so inSampleSize is 3. An unreadable file leaves the sizes
	 * negative, so scale stays 1 and the second decode returns null.
	 */
	private Bitmap createNoSizeBitmap(String local_url) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(local_url, opt);

		int scale = 1;
		while (opt.outWidth / scale > 360 || opt.outHeight / scale > 360) {
			scale++;
		}
		opt.inSampleSize = scale;
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(local_url, opt);
	}

	public static Intent getIntent(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		Bundle bundle = new Bundle();
		if (url != null) {
			String pageUrl;
			if (url.startsWith("http") || url.startsWith("https")) {
				pageUrl = url;
			} else {
				pageUrl = "http://" + url;
			}
			bundle.putString("url", pageUrl);
		}
		intent.putExtras(bundle);
		return intent;
	}

	private ViewGroup mVideoViewContainer;

	/**
	 * Bridge exposed to page scripts as "goShare" in onCreate. Its methods are called off the main
	 * thread, so showShare posts its UI work through mHandler.
	 */
	class goShareActivity {



		@JavascriptInterface
		public void showShare() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The shade dims the page while the share popup is open, and the dismiss
					// listener hides it again.
					pop_shade.setVisibility(View.VISIBLE);
					String share_title = "第一课堂邀请您的加入~~~~";
					// With no cached user the id stays null, and string concatenation puts the
					// text "null" into commId.
					String myuserId = null;
					if (getEatShowApp().getmUserInfo()!=null) {
						myuserId = getEatShowApp().getmUserInfo().getUserId();
					}
					String share_url = "http://share.example/register/register.html?commId="+myuserId+"&schoolName="+school;
					PalLog.e("share_url",share_url);
					ShareUtil.getInstance(mContext).show(share_title,share_url , new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							pop_shade.setVisibility(View.GONE);
						}
					},mWebView);
				}
			});
		}

		@JavascriptInterface
		public void go() {
			PalLog.e(
					TAG,
					"####################调用wap页面分享######################");
			new WeiXinPay(msgApi, WebViewActivity.this, "135999993333",
					"h5充值","1");
		}
	}

	private LinearLayout pop_shade;

	private ValueCallback<Uri> mUploadMessage;
	/**图片弹窗*/
	private PopupWindow popWindow;
	/**拍照选择*/
	@Override
	public void onClick(View view) {
		// Each popup button dismisses the popup first. The camera and gallery choices leave
		// mUploadMessage pending for onActivityResult, while cancel answers it with null at once
		// so the page is not left waiting.
		switch (view.getId()) {
			case R.id.takephoto:
				/**拍照*/
				popWindow.dismiss();
				Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera saves the full-size photo directly into mFile, and onActivityResult
				// reads it back from there.
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
				startActivityForResult(camera_intent, CAMERA_REQUEST);
				break;
			case R.id.choosephoto:
				/**图库选择*/
				popWindow.dismiss();
				Intent choose_intent = new Intent();
				// Below KitKat the gallery opens with ACTION_GET_CONTENT, and from KitKat on with
				// ACTION_OPEN_DOCUMENT; both are limited to images.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					choose_intent.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					choose_intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
				}
				choose_intent.setType("image/*");
				startActivityForResult(choose_intent, CHOOSE_REQUEST);
				break;
			case R.id.cancle:
				popWindow.dismiss();
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
					mUploadMessage = null;
				}
				return;
			default:
				break;
		}
	}
	/**初始化弹窗*/
	private void initPopWindow() {

		// Builds the photo popup once from R.layout.popwindow and routes its three buttons to this
		// activity's onClick. It runs before the WebView is set up, so popWindow exists before any
		// file-input request can show it.
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View popupwindow = inflater.inflate(R.layout.popwindow, null);
		/*拍照*/
		Button cameraButton = (Button) popupwindow.findViewById(R.id.takephoto);
		cameraButton.setOnClickListener(this);
		/*相册*/
		Button chooseButton = (Button) popupwindow.findViewById(R.id.choosephoto);
		chooseButton.setOnClickListener(this);
		/*取消*/
		Button cancleButton = (Button) popupwindow.findViewById(R.id.cancle);
		cancleButton.setOnClickListener(this);
		// 新建popupwindow对象，里面分别是布局文件，宽，高
		popWindow = new PopupWindow(popupwindow,
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 可获取焦点，点击外部不关闭
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

	}

	/**
	 * -1 when no user-detail request is pending; otherwise the id that the listener waits for.
	 */
	private int userDetailTaskId = -1;

	private int mVipCode;

	private int mIsVip;

	/**所在学校*/
	private String school = "";

	/**
	 * Queues a GetUserDetailTask and records its id, so the listener acts only on that task's
	 * completion.
	 */
	public void getUserInfoIsLive() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new ForgetUserInfoTaskEventListener(mContext));
		userDetailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}


	/**
	 * 获取用户详情
	 */
	class ForgetUserInfoTaskEventListener extends ShowToastTaskEventListener {

		public ForgetUserInfoTaskEventListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			// Events from other tasks are ignored. The matching one resets the id, casts data to
			// EatShowUserInfo and keeps its VIP flag in mIsVip.
			if (taskId == userDetailTaskId) {
				userDetailTaskId = -1;
				Log.e("taskId:+result:+data::","taskId"+taskId+"++"+result+":::"+data.toString());
				EatShowUserInfo userInfo = (EatShowUserInfo) data;
				mIsVip = userInfo.isVip();
				if (getEatShowApp().getmUserInfo()!=null) {
				}

			}
		}

		@Override
		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}
	}


}
