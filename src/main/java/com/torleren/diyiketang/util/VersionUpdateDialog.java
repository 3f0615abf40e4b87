/*
 * Shows an update prompt for a target version and, when the user taps update, downloads an APK on
 * a worker thread and installs it. onCreate wires the update button to showDownloadDialog. That
 * method opens a progress dialog and calls downloadAPK, whose thread writes the file and reports
 * through mUpdateProgressHandler. The finish message dismisses the dialog and calls installAPK.
 * The thread and handler share mProgress, mSavePath and the dialog fields, and both the download
 * and install steps build the file name from mVersion_code, which onCreate sets before any
 * download can start.
 */
package com.torleren.diyiketang.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torleren.diyiketang.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 更新版本提示
 * 
 */
public class VersionUpdateDialog extends Dialog {

	/* 下载中 */
	private static final int DOWNLOADING = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
	/* 进度条 */
	private ProgressBar mProgressBar;
	/**
	 * Label beside the bar; it and mProgressBar are assigned in showDownloadDialog before the
	 * download thread starts, so handler messages always find them set.
	 */
	private TextView mProgressBarView;
	/* 是否取消更新的标记 */
	private boolean mIsCancel = false;
	/* 进度 */
	private int mProgress;
	private Context mContext;
	/**
	 * Target version text from the caller; empty or null means there is nothing to update.
	 */
	private String mData;
	private String mVersion_code;
	private String mSavePath;
	private AlertDialog mDownloadDialog;

	public VersionUpdateDialog(Context context,String data) {
		super(context, R.style.dialog);
		mContext = context;
		mData = data;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_version_dialog);
		TextView mTitle=(TextView) findViewById(R.id.title);
		TextView mUpdate=(TextView) findViewById(R.id.update);
		// Copied here so the later download and install steps can name the APK after the target
		// version.
		mVersion_code=mData;
		setCanceledOnTouchOutside(false);
		setCancelable(true);
		String version = "2.4.3";
		// With no target version the layout still shows, but the update button gets no listener,
		// so tapping it does nothing.
		if (!TextUtils.isEmpty(mData)) {
			String title = "版本"+version+" - 版本"+mData;
			mTitle.setText(title);
			mUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The prompt closes before the progress dialog opens, so only one dialog is on
					// screen during the download.
					dismiss();
					String vfilename="第一课堂";
					String vfileurl="http://update.example/app-baidu-release.apk";
					showDownloadDialog(vfilename,vfileurl);
				}
			});
			
		} else {
			ToastUtil.showMessage(mContext, "暂无更新");
		}
	}
	
	/**
	 * 显示进度条更新对话框
	 */
	protected void showDownloadDialog(String remark,String version_path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_layout, null);
		builder.setView(layout);
		// The user cannot close the progress dialog; the download thread dismisses it on failure
		// and the handler dismisses it on completion.
		builder.setCancelable(false);
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		TextView remarkView=(TextView) layout.findViewById(R.id.remark);
		mProgressBarView=(TextView)layout.findViewById(R.id.progress);
		mProgressBar=(ProgressBar)layout.findViewById(R.id.id_progress);
		
		remarkView.setText(remark);
		// Started only after the views are looked up, so progress messages never reach unassigned
		// views.
		downloadAPK(version_path);
	}
	
	/**
	 * 下载APK文件
	 * @param version_path
	 */
	private void downloadAPK(final String version_path) {
		new Thread(new Runnable() {			
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					// 判断SD卡是否存在，并且是否具有读写权限
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						// 获得存储卡的路径
						String sdpath = Environment.getExternalStorageDirectory() + "/";
						// Set on the worker thread and read later by installAPK when the finish
						// message is handled.
						mSavePath = sdpath + "apkDownload";
						File dir = new File(mSavePath);
						// 判断文件目录是否存在
						if (!dir.exists()) {
							dir.mkdir();
						}
						URL url = new URL(version_path);
						// 创建连接
						conn = (HttpURLConnection) url.openConnection();
						conn.connect();
						// 创建输入流并获取文件大小
						is = conn.getInputStream();
						int length = conn.getContentLength();
						// 创建文件
						File apkFile = new File(mSavePath, "first_class"+mVersion_code+".apk");
						fos = new FileOutputStream(apkFile);
						int count = 0;
						byte buf[] = new byte[1024];
						// Reads 1 KB at a time until read returns a negative value, which marks
						// the end of the stream.
						while (!mIsCancel) {
							if (NetworkUtils.isNetworkAvailable(mContext)) {
								int numread = is.read(buf);
								count += numread;
								// 计算进度条位置
								mProgress = (int) (((float) count / length) * 100);
								// 更新进度
								mUpdateProgressHandler.sendEmptyMessage(DOWNLOADING);
								// The end check comes after the progress message, so the last
								// DOWNLOADING message is queued before DOWNLOAD_FINISH.
								if (numread < 0) {
									// 下载完成
									mUpdateProgressHandler.sendEmptyMessage(DOWNLOAD_FINISH);
									break;
								}
								fos.write(buf, 0, numread);
							} else {
								// 无网络时继续等待
								ToastUtils.toastShort("会走到这里来吗");
							}
						}
						// 关闭输入流
						fos.close();
						is.close();
					} else {
						mDownloadDialog.dismiss();
					}
				} catch (Exception e) {
					mDownloadDialog.dismiss();
					e.printStackTrace();
				} finally {
					// Runs on every path, including exceptions; closing a stream that was already
					// closed above has no effect under the Closeable contract.
					closeQuietly(fos);
					closeQuietly(is);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Ignores null and logs an IOException instead of throwing it, so a failure closing one
	 * resource does not skip closing the next.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息处理器，负责接收消息更新对话框 进度条
	 */
	private Handler mUpdateProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING:
				mProgressBar.setProgress(mProgress);
				mProgressBarView.setText("正在更新中(当前进度: " + mProgress + "% )");
				break;
			case DOWNLOAD_FINISH:
				// 隐藏当前下载对话框
				mDownloadDialog.dismiss();	
				// Runs after the dialog is hidden; a successful install ends this process.
				installAPK();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 安装APK文件
	 */
	protected void installAPK() {
		File apkFile = new File(mSavePath, "first_class"+mVersion_code+".apk");
		// If no file was written, for example because storage was not mounted, installation stops
		// silently.
		if (!apkFile.exists()) {
			return;
		}
		// A file whose package name or signatures differ from this app's is deleted, not
		// installed.
		if (!isSignedBySameKey(apkFile)) {
			apkFile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + apkFile.toString());
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The installer starts in a new task and then this app's process is killed, so nothing in
		// this app runs afterward.
		mContext.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 校验APK包名及签名与当前应用一致
	 */
	private boolean isSignedBySameKey(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		try {
			// Signatures are read from both the downloaded archive and the installed app so they
			// can be compared.
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Any absent archive or signature data counts as a mismatch, so only a fully readable
			// archive can pass.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			if (!mContext.getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals compares element by element, so both arrays need the same signatures,
			// in the same order and the same number.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
