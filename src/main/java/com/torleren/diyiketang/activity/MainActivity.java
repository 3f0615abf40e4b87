/*
 * Runs the home screen, where five radio tabs switch fragments inside one container and a bottom
 * popup opens three more screens. onCreate binds the views, builds the popup, reads the app
 * version and requests runtime permissions. It then restores fragments by tag after recreation and
 * creates any that are missing, and checking a tab routes through onCheckedChanged to
 * replaceFragment. Two background tasks go through the app's task manager: an advertisement query
 * whose first image fills an overlay, and a user-detail query that caches the user id, may start
 * an update prompt and sets EatShowApp.tag. Push alerts that arrive through onNewIntent appear in
 * a dimmed, centred popup, and every tab except video requires a logged-in user.
 */
package com.torleren.diyiketang.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torleren.diyiketang.EatShowApp;
import com.torleren.diyiketang.R;
import com.torleren.diyiketang.data.AdvertiseInfo;
import com.torleren.diyiketang.data.EatShowUserInfo;
import com.torleren.diyiketang.fragment.Fragment_TuiJian;
import com.torleren.diyiketang.fragment.MyFragment;
import com.torleren.diyiketang.fragment.MyMessageFragment;
import com.torleren.diyiketang.fragment.SchoolReportFragment;
import com.torleren.diyiketang.fragment.ZhiboFirstPageFragment;
import com.torleren.diyiketang.http.engine.ShowToastTaskEventListener;
import com.torleren.diyiketang.http.engine.TaskEventListener;
import com.torleren.diyiketang.task.AdvertisementTask;
import com.torleren.diyiketang.task.GetUserDetailTask;
import com.torleren.diyiketang.task.LiveDetailTask;
import com.torleren.diyiketang.util.DialogUtil;
import com.torleren.diyiketang.util.ImageCache;
import com.torleren.diyiketang.util.JumperUtils;
import com.torleren.diyiketang.util.ToastUtils;
import com.torleren.diyiketang.util.VersionUpdateDialog;
import com.torleren.diyiketang.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves both the discover button and the three entries of the feature popup,
 * dispatching on the view id.
 */
public class MainActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Bundle key for the checked radio button id; onSaveInstanceState writes it and
	 * restoreFragment reads it back into last_index.
	 */
	private static final String CURRENT_INDEX = "current_index";
    /**
     * Fragment tags given to FragmentTransaction.add. restoreFragment looks fragments up by these
     * same strings after recreation, so renaming one would leave the old fragment attached while a
     * new one is created.
     */
    private static final String FRAGMENT_KEY_SHOUYE = "shouye";
    private static final String FRAGMENT_KEY_ANCHOR = "anchor";
	private static final String FRAGMENT_KEY_TUIJIAN = "tuijian";
	private static final String FRAGMENT_KEY_MY = "my";
	private static final String FRAGMENT_KEY_ZHIBO = "zhibo";

	private static final String TAG = "HomeActivity";

	/**
	 * Filled by restoreFragment or initFragment before any tab is checked; replaceFragment
	 * dereferences the five fragments it handles without null checks.
	 */
	private Fragment shouyeFragment; // 视频
    private Fragment anchorFragment; // 校报
    private Fragment zhiboFragment;// 直播
    private Fragment zhiboFirstPageFragment;// 第一直播
    private Fragment tuijianFragment;// 消息
	private Fragment myFragment; // 我的

	private RelativeLayout all_layout;

	private RadioGroup mRadioGroup;
    private RadioButton zhiboBtn;
    private RadioButton videoBtn;
    private RadioButton anchorBtn;
	private RadioButton tuijianBtn;
	private RadioButton myBtn;

	/**
	 * Radio button id read from saved state; it stays 0 when there was nothing to restore, and
	 * onCreate then falls back to the video tab.
	 */
	private int last_index;

	/**
	 * Id of the tab last handled by onCheckedChanged; a repeated callback with the same id is
	 * ignored.
	 */
	private int mCheckId;

	private int beforeCheckId;
	/**
	 * Window attributes whose alpha is set to 0.5 while the push popup shows and set back to 1
	 * when it is dismissed.
	 */
	private WindowManager.LayoutParams lp;

	private PopupWindow popWindow;

	private ImageView mCha;
	private String tag;
	private EatShowUserInfo userInfo;
	/**
	 * Task id of the user-detail request, which MyListener compares so that completions of other
	 * tasks are ignored; it is -1 until getUserDetail queues the task.
	 */
	private int detailTaskId = -1;
	/**
	 * versionName of the installed package, compared with the server's version string in
	 * MyListener.
	 */
	private String appVersion;
	private Context mContext;
	ImageView diolog_relative_btn;
	// 广告
	LinearLayout diolog_relative;
	ImageView diolog_relative_image;// 广告图
	TextView neirong;


	/**
	 * Reached only through getGoXyb and setGoXyb; nothing else in this class reads it.
	 */
	private int goXyb = 1;
	private String vid;
	private String anchor;
	private String headUrl;
	private int liveType;

    /**
     * The request code is matched in onRequestPermissionsResult. openUrl holds the "URL" extra of
     * the launching intent, which initView opens.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100; private String openUrl;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// Must be set before initView and initPopWindow, since both use mContext to start an
		// activity or inflate a layout.
		mContext = this;

		initView();
		initPopWindow();
		initData();
		// Restoring before initFragment means fragments the FragmentManager re-attached are
		// reused, instead of second copies being added under the same tags.
		restoreFragment(savedInstanceState);
		initFragment();

		// The listener is attached before the initial check so that the check runs
		// onCheckedChanged and puts the first fragment into the container.
		mRadioGroup.setOnCheckedChangeListener(this);
		if (last_index != 0) {
			mRadioGroup.check(last_index);
		}else {
			videoBtn.setChecked(true);
		}
		// 广告弹窗接口
		getDiolog();
		getUserDetail();

	}


	/**
	 * Reads versionName, then on API 23 and above gathers READ_PHONE_STATE and
	 * WRITE_EXTERNAL_STORAGE if they are not yet granted and asks for them in a single request.
	 */
	private void initData() {
		//获取版本号
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appVersion = info.versionName;

        if (Build.VERSION.SDK_INT>=23){
            List<String> permissions = new ArrayList<String>();
            if(ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if(ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            // The system dialog appears only when something is missing; if both permissions are
            // already granted the list is empty and no request is made.
            if(permissions.size() != 0){
                ActivityCompat.requestPermissions(this,
                        (String[]) permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
            }
        }
    }

	@Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
       // Only the startup request code is matched here; the request code 1 used in MyListener goes
       // no further than the superclass call.
       switch(requestCode){

           case WRITE_PERMISSION_REQ_CODE:
               for(int ret : grantResults){
                   if(ret != PackageManager.PERMISSION_GRANTED){
                       break;
                   }
               }
               break;
        }
    }

    /**
     * Task id of the advertisement query, -1 until getDiolog queues it, so that mListener acts
     * only on that task's result.
     */
    private int advertiseId = -1;
    private void getDiolog() {
        AdvertisementTask adtask = new AdvertisementTask("6","");
        adtask.addListener(mListener);
        // The returned id is the only way mListener can tell this result apart from others that
        // are delivered to it.
        advertiseId = getEatShowApp().getTaskManager().addTask(adtask);
	}

	/**
	 * Also registered on live-detail tasks in doGetAnchorInfo, but the advertiseId check means
	 * only advertisement results change the UI.
	 */
	private TaskEventListener mListener = new ShowToastTaskEventListener(this){
		@Override		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (taskId == advertiseId && data != null){
                // The cast expects the advertisement task to deliver a List of AdvertiseInfo.
                List<AdvertiseInfo> adList = (List<AdvertiseInfo>) data;
                // Only the first advertisement is shown; an empty list leaves the overlay hidden.
                if (adList.size() > 0){
                	// 显示广告弹窗
                	diolog_relative.setVisibility(View.VISIBLE);
                    // The 300 by 385 dp target is converted to pixels first; at a density of 2
                    // that gives a decode size of 600 by 770 px.
                    ImageCache.getInstance(mContext).loadBitmapToView(
                            diolog_relative_image,
                            adList.get(0).getImageUrl(),
                            new ViewUtil.Size(ViewUtil.dip2px(mContext, 300), ViewUtil.dip2px(mContext, 385))
                    );
                }
            }
		}
		@Override		public void handleTaskError(int taskId, int errorCode,String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}
	};

	private TextView ok_btn;

	private View inflate;


	/**
	 * Builds the push popup the first time it is needed, shows it at once and keeps it in qidaiPop
	 * and inflate so later alerts can reuse it.
	 */
	private void getPopwindow() {
		inflate = LayoutInflater.from(this).inflate(R.layout.item_jpush, null);

		ok_btn = (TextView) inflate.findViewById(R.id.ok_btn);
		neirong = (TextView)inflate.findViewById(R.id.neirong);
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (qidaiPop != null) {
					qidaiPop.dismiss();
				}
			}
		});

		WindowManager wm  = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// Width is the screen width minus 100 px, so 980 px on a 1080 px screen; height wraps the
		// content. The last argument makes it focusable.
		qidaiPop = new PopupWindow(inflate,width-100,ViewGroup.LayoutParams.WRAP_CONTENT,true);

		// A non-null background lets the back key dismiss the popup on older platform versions.
		qidaiPop.setBackgroundDrawable(new ColorDrawable());
		qidaiPop.setTouchable(true);
		// Touches outside do not close it; only the ok button or back does, and either path runs
		// the dismiss listener.
		qidaiPop.setOutsideTouchable(false);
		qidaiPop.setFocusable(true);

		// Dims the whole activity window to half opacity; the dismiss listener restores full
		// opacity.
		lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);

		// The popup is already showing when this returns, so the caller can set neirong's text
		// afterwards and it updates the visible view.
		qidaiPop.showAtLocation(inflate,  Gravity.CENTER,0,0);

		qidaiPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Null until the first push alert comes through onNewIntent; later alerts reuse it.
	 */
	private PopupWindow qidaiPop;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the push and feature popups so their windows do not outlive the activity.
        if (qidaiPop != null) {
            qidaiPop.dismiss();
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    /**
     * Holds the id of the latest live-detail task, starting at 1. Results go to mListener, which
     * passes them only to its superclass handling.
     */
    private int mtaskId = 1;
    private void doGetAnchorInfo(String mVid) {
            LiveDetailTask dtask = new LiveDetailTask(mVid);
            dtask.addListener(mListener);
            mtaskId = getEatShowApp().getTaskManager().addTask(dtask);
        }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so that getIntent returns this new one.
		setIntent(intent);

        Intent currentIntent = getIntent();

        if (currentIntent == null) {
			videoBtn.setChecked(true);
        } else {
            Bundle bundle = currentIntent.getExtras();
            // With no extras the video tab is selected.
            if (bundle == null) {
				videoBtn.setChecked(true);
            } else {

                String extra_string = bundle
                        .getString(JPushInterface.EXTRA_ALERT);
                // 推送内容以弹窗展示
                if (!ViewUtil.isNull(extra_string) && mContext != null) {
                if(qidaiPop == null){
					getPopwindow();
                    neirong.setText(extra_string);
				}else {
                    // Re-dimming is needed because the earlier dismiss reset the window alpha to
                    // 1.
                    lp = getWindow().getAttributes();
                    lp.alpha = 0.5f;
                    getWindow().setAttributes(lp);
                    neirong.setText(extra_string);
                    qidaiPop.showAtLocation(inflate,  Gravity.CENTER,0,0);
                }
                }

                // Flag 678 selects the zhibo tab, which still passes through the login check in
                // onCheckedChanged.
                int mFlag = intent.getIntExtra("Flag",0);
                if(mFlag == 678){
					zhiboBtn.setChecked(true);
                }
            }
        }
    }

    private void initView() {

        // 取出消息打开的链接
        Intent intent = getIntent();
        // A "URL" extra is opened with ACTION_VIEW in whatever app handles it, before any view is
        // bound. This uses mContext, which onCreate has already set.
        openUrl = intent.getStringExtra("URL");
        if (intent!=null && !ViewUtil.isNull(openUrl)){
            Intent adIntent = new Intent(Intent.ACTION_VIEW);
            adIntent.setData(Uri.parse(openUrl));
            mContext.startActivity(adIntent);
        }


		all_layout = (RelativeLayout) findViewById(R.id.all_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.home_tab);
		videoBtn = (RadioButton) findViewById(R.id.video);
        anchorBtn = (RadioButton) findViewById(R.id.anchor);
        zhiboBtn = (RadioButton) findViewById(R.id.zhibo);

		tuijianBtn = (RadioButton) findViewById(R.id.tuijian);
		myBtn = (RadioButton) findViewById(R.id.my);
		// The discover button shows popWindow through onClick.
		findViewById(R.id.discover).setOnClickListener(this);


		diolog_relative_image = (ImageView) findViewById(R.id.diolog_relative_image);
		diolog_relative_btn = (ImageView) findViewById(R.id.diolog_relative_btn);
		diolog_relative = (LinearLayout) findViewById(R.id.diolog_relative);
		// Tapping the overlay outside the image only hides it.
		diolog_relative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				diolog_relative.setVisibility(View.GONE);
			}
		});
        diolog_relative_image.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				// When logged out, tapping the advertisement opens LoginNewActivity and the
				// overlay stays up; when logged in it hides the overlay and jumps to
				// ZhuanyunMoney2Activity.
				if (getEatShowApp().getmUserInfo() == null){
					startActivity(new Intent(MainActivity.this, LoginNewActivity.class));
				}else {
					diolog_relative.setVisibility(View.GONE);
					JumperUtils.JumpTo(MainActivity.this, ZhuanyunMoney2Activity.class);
				}
			}
        });

    }

	// 创建功能弹窗
	private void initPopWindow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.discoverlayout, null);
		TextView yuefan = (TextView) view.findViewById(R.id.yuefan);
		yuefan.setOnClickListener(this);
		TextView mishi = (TextView) view.findViewById(R.id.mishi);
		mishi.setOnClickListener(this);
		view.findViewById(R.id.faxian).setOnClickListener(this);
		popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mCha = (ImageView) view.findViewById(R.id.pop_down_img);
		mCha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// With a background and outside touch enabled, a tap outside closes it, which is unlike
		// qidaiPop.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the tab id is saved; the fragments are saved by the FragmentManager and found again
		// by tag.
		outState.putInt(CURRENT_INDEX, mRadioGroup.getCheckedRadioButtonId());
	}

	private void restoreFragment(Bundle savedInstanceState) {
		// On a fresh start every fragment field stays null and last_index stays 0.
		if (savedInstanceState != null) {

			FragmentManager fm = getSupportFragmentManager();
			shouyeFragment = fm.findFragmentByTag(FRAGMENT_KEY_SHOUYE);
            anchorFragment = fm.findFragmentByTag(FRAGMENT_KEY_ANCHOR);
            zhiboFirstPageFragment = fm.findFragmentByTag(FRAGMENT_KEY_ZHIBO);
			tuijianFragment = fm.findFragmentByTag(FRAGMENT_KEY_TUIJIAN);
			myFragment = fm.findFragmentByTag(FRAGMENT_KEY_MY);
            last_index = savedInstanceState.getInt(CURRENT_INDEX);
		}

	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean consumed;

		// Back is always consumed here and opens an exit confirmation instead of finishing the
		// activity; other keys go to the superclass.
		if (KeyEvent.KEYCODE_BACK == keyCode
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;

	}

	private void showExitDialog() {
		DialogUtil.createDialog(mContext, -1, getString(R.string.prompt),
                getString(R.string.exit_app), getString(R.string.ok),
                getString(R.string.cancle),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // Ok exits the whole app; the null cancel listener only closes the dialog.
                        getEatShowApp().exitApp();
					}
				}, null);

	}

	/**
	 * Creates a fragment only where restoreFragment found none. Each one is added lazily on its
	 * first visit in replaceFragment.
	 */
	private void initFragment() {
        if (shouyeFragment == null) {
            shouyeFragment = new Fragment_TuiJian();
        }
        if (anchorFragment == null) {
            anchorFragment = new SchoolReportFragment();
        }

        if (zhiboFirstPageFragment == null) {
            zhiboFirstPageFragment = new ZhiboFirstPageFragment();
        }
		if (tuijianFragment == null) {
            tuijianFragment = new MyMessageFragment();
		}
		if (myFragment == null) {
			myFragment = new MyFragment();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The guard stops a second callback with the same id from redoing the transaction and the
		// recolouring.
		if (mCheckId != checkedId) {
			beforeCheckId = mCheckId;
			mCheckId = checkedId;
			switch (checkedId) {
                // The active tab text gets pay_color and the other four get yaoqingma_color; each
                // case below follows the same scheme.
                case R.id.video:
					replaceFragment(FRAGMENT_KEY_SHOUYE, shouyeFragment);
					myBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    videoBtn.setTextColor(getResources().getColor(R.color.pay_color));
                    anchorBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    zhiboBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    tuijianBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
					break;
                case R.id.anchor:
					// Logged out: checking the video button re-enters this method with R.id.video
					// and shows the video page, then the login screen opens; the tab stays uncoloured.
					if (getEatShowApp().getmUserInfo() != null) {
                        replaceFragment(FRAGMENT_KEY_ANCHOR, anchorFragment);
					} else {
						videoBtn.setChecked(true);
						Intent mLoginIntent = new Intent(mContext,
								LoginActivity.class);
						startActivity(mLoginIntent);
						break;
					}
					myBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    videoBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    anchorBtn.setTextColor(getResources().getColor(R.color.pay_color));
                    zhiboBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    tuijianBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
					break;
                // Gated on login like the anchor tab, and shows zhiboFirstPageFragment under
                // FRAGMENT_KEY_ZHIBO.
                case R.id.zhibo:
					if (getEatShowApp().getmUserInfo() != null) {
                        replaceFragment(FRAGMENT_KEY_ZHIBO, zhiboFirstPageFragment);
					} else {
						videoBtn.setChecked(true);
						Intent mLoginIntent = new Intent(mContext,
								LoginActivity.class);
						startActivity(mLoginIntent);
						break;
					}
					myBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    videoBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    anchorBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    zhiboBtn.setTextColor(getResources().getColor(R.color.pay_color));
                    tuijianBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
					break;
                case R.id.tuijian:
					if (getEatShowApp().getmUserInfo() != null) {
						replaceFragment(FRAGMENT_KEY_TUIJIAN, tuijianFragment);
					} else {
						videoBtn.setChecked(true);
						Intent mLoginIntent = new Intent(mContext,
								LoginActivity.class);
						startActivity(mLoginIntent);
						break;
					}
					myBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    videoBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    anchorBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    zhiboBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    tuijianBtn.setTextColor(getResources().getColor(R.color.pay_color));
					break;
				case R.id.my:
					if (getEatShowApp().getmUserInfo() != null) {
						replaceFragment(FRAGMENT_KEY_MY, myFragment);
					} else {
						videoBtn.setChecked(true);
						Intent mLoginIntent = new Intent(mContext,
								LoginActivity.class);
						startActivity(mLoginIntent);
						break;
					}
					myBtn.setTextColor(getResources().getColor(R.color.pay_color));
                    videoBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    anchorBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    zhiboBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
                    tuijianBtn.setTextColor(getResources().getColor(R.color.yaoqingma_color));
					break;
			default:
				break;
			}
		}
	}

	/**
	 * Hides every added tab fragment and then shows the target, or adds it under its tag on the
	 * first visit, all in one transaction. Hiding instead of replacing keeps each fragment's view
	 * and state alive between switches.
	 */
	private void replaceFragment(String tag, Fragment mFragment) {

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction fts = fm.beginTransaction();
        if (shouyeFragment.isAdded()) {
            fts.hide(shouyeFragment);
        }
        if (anchorFragment.isAdded()) {
            fts.hide(anchorFragment);
		}
        if (zhiboFirstPageFragment.isAdded()) {
            fts.hide(zhiboFirstPageFragment);
        }
		if (tuijianFragment.isAdded()) {
			fts.hide(tuijianFragment);
		}
		if (myFragment.isAdded()) {
			fts.hide(myFragment);
		}
		if (mFragment.isAdded()) {
			fts.show(mFragment);
		} else {
			fts.add(R.id.content, mFragment, tag);
		}
		// Allowing state loss lets a switch made after onSaveInstanceState, for example from
		// onNewIntent, commit without throwing; such a switch may not survive a restore.
		fts.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Each popup entry starts its own activity and then closes the popup.
		case R.id.yuefan:
			Intent yfIntent = new Intent(mContext, YueFanActivity.class);
			startActivity(yfIntent);
			popWindow.dismiss();
			break;
		case R.id.mishi:
			Intent msIntent = new Intent(mContext, MiShiActivity.class);
			startActivity(msIntent);
			popWindow.dismiss();
			break;
		case R.id.faxian:
			startActivity(new Intent(mContext, FaXianActivity.class));
			popWindow.dismiss();
			break;
		case R.id.discover:
			popWindow.showAtLocation(all_layout, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * 切换到视频页面
	 */
	public void showFirstPage() {
        // Checking the button fires onCheckedChanged, which performs the switch; the guard skips
        // it when the video tab is already shown.
        if (!videoBtn.isChecked()) {
			videoBtn.setChecked(true);
		}
	}

	public int getGoXyb() {
		return goXyb;
	}

	public void setGoXyb(int goXyb) {
		this.goXyb = goXyb;
	}

	/**
	 * 获取用户信息
	 */
	private void getUserDetail() {
		GetUserDetailTask task = new GetUserDetailTask();
		task.addListener(new MyListener(mContext));
		// The stored id lets MyListener ignore completions from other tasks.
		detailTaskId = getEatShowApp().getTaskManager().addTask(task);
	}

	/**
	 * An inner class, so it can write userInfo and tag on this activity.
	 */
	class MyListener extends ShowToastTaskEventListener {

		public MyListener(Context context) {
			super(context);
		}

		@Override
		public void handleTaskCompleted(int taskId, int result, Object data) {
			super.handleTaskCompleted(taskId, result, data);
			if (detailTaskId == taskId && data != null){
				userInfo = (EatShowUserInfo) data;
				if (userInfo != null){
					String userId = userInfo.getUserId();
					// The user id is cached in the app's ACache under "user_id".
					EatShowApp.getACache().put("user_id",userId);
					//获取版本
					if (!TextUtils.isEmpty(userInfo.getBanBen())){
						String net_banBen = userInfo.getBanBen();
						// Any difference from the installed versionName counts, not only a newer
						// version. The update dialog shows only when storage can be written.
						// Otherwise the user sees a toast, or a permission request with code 1,
						// and no dialog this time.
						if (!net_banBen.equals(appVersion)){
                            if (ContextCompat.checkSelfPermission(MainActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                                    PackageManager.PERMISSION_GRANTED) {
                                if(ActivityCompat.
                                        shouldShowRequestPermissionRationale(MainActivity.this,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                    ToastUtils.toastShort("您已禁止文件读取权限，需要重新开启");
                                } else {
                                    //else 的时候request permission
                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1);
                                }
                            }else{
                                VersionUpdateDialog dialog = new
                                        VersionUpdateDialog(MainActivity.this, net_banBen);
                                dialog.show();
                            }
						}
					}

					//判断当前用户是否认证
					if ( userInfo.getList() != null && userInfo.getList().size() > 0){
						for (int i = 0; i < userInfo.getList().size(); i++) {
							if (userInfo.getList().get(i).xueyuan.equals("3d9513eb1b674af98de226b315765e3f")){
								if (userInfo.getList().get(i).shenfen != null){
									tag = "1";
									EatShowApp.tag = tag;
								}
							}
						}
					}
					//判断当前用户的身份
					if (userInfo.getIdentityList() != null && userInfo.getIdentityList().size() > 0){
						for (int i = 0; i < userInfo.getIdentityList().size(); i++) {
							if (userInfo.getIdentityList().get(i).xueyuan.equals("3d9513eb1b674af98de226b315765e3f")){
								 String shenfen = userInfo.getIdentityList().get(i).shenfen;
							}
						}

					}
				}
			}
		}
		@Override		public void handleTaskError(int taskId, int errorCode, String errorMsg) {
			super.handleTaskError(taskId, errorCode, errorMsg);
		}

		@Override		public void handleTaskMessage(int taskId, Object data) {
			super.handleTaskMessage(taskId, data);
		}
	}

	/**
	 * 版本升级
	 */
	private void showDialog() {
		DialogUtil.createDialog(mContext, -1, getString(R.string.prompt),
				getString(R.string.client_has_update), getString(R.string.ok),
				getString(R.string.cancle),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							android.content.DialogInterface dialog, int which) {
						Uri uri = Uri
								.parse("market://details?id=" + getPackageName());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

}
