/*
 * Downloads the file at one URL into a data folder and reports to a Handler with message codes
 * offset from MSGCODE_DOWNLOAD. run names the target by the SHA1 digest of the URL, so the same
 * URL always maps to the same ".tmp" and ".apk" pair. It stops at once if the ".apk" exists;
 * otherwise downloadbynet streams into the ".tmp" file, resuming from its length with a Range
 * request through tryConnectRange, and renames it to ".apk" when complete. stop() may be called
 * from another thread: the volatile mStop ends the read loop and silences every later
 * notification.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torleren.diyiketang.R;
import com.torleren.diyiketang.security.SHA1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadRunnable implements Runnable{
	static final String TAG = "DOWNLOAD";
	String mUrl;
	Context mContext;
	File mFolder;
	Handler mWatcher;
	HttpClient mHttpClient;
	// 停止下载
	volatile boolean mStop = false;
	// 记录上一次进度广播的进度
	int mLoadProgress = 0;
	boolean isNewApk = false;	
	
	/**
	 * Base of the message codes, so the four results below are 65537 to 65540 and stay apart from
	 * small codes the same Handler may receive.
	 */
	public static final int MSGCODE_DOWNLOAD = 65536;
	// DOWNLOAD_FAIL
	public static final int DOWNLOAD_FAIL = 1 + MSGCODE_DOWNLOAD;
	// DOWNLOAD_SUCCEED
	public static final int DOWNLOAD_SUCCEED = 2 + MSGCODE_DOWNLOAD;
	public static final int DOWNLOAD_PROGRESS = 3 + MSGCODE_DOWNLOAD;
	public static final int DOWNLOAD_ALREADY_EXIST = 4 + MSGCODE_DOWNLOAD;

	public static final String APK_FOLDER = "diyiketang/apk";

	/**
	 * @param url : 文件下载链接
	 * @param context 
	 * @param watcher : Handler用来接收消息传递
	 */
	public DownloadRunnable(String url, Context context, Handler watcher) {
		this.mUrl = url;
		this.mContext = context;
		// This may be null; run then falls back to the app's internal files folder.
		mFolder = EatShowSetting.getInstance(mContext).getDataFolder(APK_FOLDER);
		this.mWatcher = watcher;
		if(mHttpClient == null) {
			mHttpClient = getHttpClient();
		}
	}
	
	/**
	 * 终止下载任务
	 */
	public void stop() {
		PalLog.d(TAG, "DownloadRunnable stop");
		mStop = true;
	}
	
	/**
	 * 返回当前是否被停止下载了
	 * @return
	 */
	public boolean isStop() {
		return mStop;
	}
	
	private static final String USER_AGENT = "Android Mobile Wallet ";
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Hashing the URL makes the names stable across runs, which lets a later run resume a
		// partial ".tmp" file and lets isApkExist find the finished file.
		String filename = SHA1.digest(mUrl);

		if(mFolder != null) {
			if(!mFolder.exists()) {
				mFolder.mkdirs();
			}
		} else {
			mFolder = mContext.getFilesDir();
		}

		File tmpfile = new File(mFolder, filename +".tmp");
		File apkfile = new File(mFolder, filename +".apk");
		// 已经存在 ，不需要重新下载
		if(apkfile.exists()) {
			// 删除历史缓存
			if(tmpfile.exists()) {
				tmpfile.delete();
			}
			
			// arg1 is 0 and obj is the path of the existing file.
			notifyMessage(DOWNLOAD_ALREADY_EXIST,0,apkfile.getPath());
		} else {
			// 需要下载
			downloadbynet(mUrl, tmpfile, apkfile);
		}
	}
	
	/**
	 * 判断指定 url 的apk 文件是否已经存在
	 * @param context
	 * @param url
	 * @return
	 */
	public static boolean isApkExist(Context context,String url){
		
		// Uses the same SHA1 naming as run but looks only in the configured data folder, not the
		// internal fallback.
		String filename = SHA1.digest(url);
		
		File folder =  EatShowSetting.getInstance(context).getDataFolder(APK_FOLDER);

		File apkfile = new File(folder, filename +".apk");

		if(apkfile != null && apkfile.exists()){
			return true;
		}
		return false;
	}
	

	/** 错误处理 */
	protected void notifyError(int retCode,int httpRetCode,int errStrId){
		// No message is sent once stopped or without a Handler, and the message carries only
		// retCode as its what.
		if(mWatcher != null && !isStop()) {
			String errorMsg =  mContext.getString(errStrId);
			Message msg = mWatcher.obtainMessage(retCode);
			mWatcher.sendMessage(msg);
		}
	}

	/** 通知handler消息 */
	protected void notifyMessage(int RetCode,int progress, String data) {
		if(mWatcher != null && !isStop()) {
			// arg1 holds the percent and obj the text or path, so receivers read both from one
			// Message.
			Message msg = mWatcher.obtainMessage(RetCode,progress,0,data);
			mWatcher.sendMessage(msg);
		}
	}

	/** 从网络地址中下载，失败尝试 */
	void downloadbynet(String dataurl, File tmpfile, File apkfile) {
		HttpResponse http = null;
		long apklength = 0;
		//优先续传逻辑
		if(tmpfile.exists()) {
			// 如果文件存在，首先尝试续传，Range:bytes=%d-%d		
			http = tryConnectRange(dataurl, tmpfile.length(), 0);
		} else {
			http = tryConnectRange(dataurl, 0, 0);
		}

		// 连接http
		if(http != null) {
			int httpCode = 0;
			
			try {

				httpCode = (http != null) ? http.getStatusLine().getStatusCode() : 0;				
				if(httpCode == HttpStatus.SC_OK			// 正常请求
					||httpCode == HttpStatus.SC_PARTIAL_CONTENT	// Range 下载
					) {
					// 获取流长度
					apklength = http.getEntity().getContentLength();
					PalLog.e("DOWNLOAD", "返回长度："+apklength);
					if(apklength <= 0) {
						String strcontlen = null;
						Header[] hd = http.getHeaders("Content-Length");
						if(hd.length>0) {
							strcontlen = hd[0].getValue();
						}

						if( strcontlen != null && strcontlen.length() > 0 ) {
							try {
								apklength = Integer.parseInt(strcontlen);
								PalLog.e("DOWNLOAD", "返回Content-Length："+apklength);
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					}

					if (PalLog.DEBUG) PalLog.d(TAG, "http apk length: "+apklength);
					// 返回类型Range Content-Range: bytes 7000070-14000139/14000140
					String strrange = null;
					Header h = http.getFirstHeader("Content-Range");
					if(h != null) {
						strrange = h.getValue();
					}
					if(strrange != null) {
						int d =  strrange.lastIndexOf("/");
						// The total after "/" is the full file size, e.g. "bytes
						// 7000070-14000139/14000140" gives 14000140, so count below is compared
						// with the whole file rather than the remaining part.
						apklength = Integer.valueOf(strrange.substring(d+1));
						PalLog.d(TAG, "Range:"+strrange);
					} else {
						// 删除本地老文件
						if(tmpfile.exists()) {
							// Without Content-Range the server sent the whole file, so stale
							// partial bytes must go or the body would be appended after them.
							tmpfile.delete();
						}
					}
					InputStream is = http.getEntity().getContent();
					
					long notifytime = 0;
					if(is != null) {
						FileOutputStream fos = new FileOutputStream(tmpfile, true);

						byte buf[] = new byte[1024];
						int ch = -1;
						long count = 0;
						boolean eof = false;
						// Starts at bytes already on disk: 0 after the deletion above, or the
						// resumed length.
						count = tmpfile.length();
						try {
						String flowWildcard = mContext.getString(R.string.download_flow);
						// Runs until stopped, or until the known length is reached; with an
						// unknown length only end of stream or a failed reconnect ends it.
						while(!this.isStop() && (apklength <= 0 || count < apklength)) {
							try {
								ch = is.read(buf);
								if(ch == -1) {
									eof = true;
									break;
								}
							} catch(IOException e) {
								e.printStackTrace();
								ch = 0;
								try {
									is.close();
								} catch(Exception e1) {

								}
								is = null;

								// 流读取发生错误，重新请求下载
								http = tryConnectRange(dataurl, count, apklength - 1);
								if(http != null) {
									Header rangeHeader = http.getFirstHeader("Content-Range");
									if(rangeHeader != null) {
										rangeHeader.getValue();
									}
									is = http.getEntity().getContent();
								} else {
									break;
								}
							}
							// After a reconnect ch is 0, so nothing is written in that pass.
							if(ch > 0) {
								fos.write(buf, 0, ch);
								count += ch;
								
								int p = 0;
								if(apklength > 0) {
									// E.g. 7000070 of 14000140 bytes gives 50.
									p = (int)(100*count/apklength);
									// Updates need a 5 point gain and 500 ms since the last one; a
									// throttled step still moves mLoadProgress, so that percent is
									// skipped rather than sent later.
									if((p != mLoadProgress) && (p - mLoadProgress >= 5)) {
										if((System.currentTimeMillis() - notifytime) > 500) {
											PalLog.e("DOWNLOAD", "已下载："+count);
											notifyMessage(DOWNLOAD_PROGRESS, p, String.format(flowWildcard, (int)(count/1024),apklength/1024));
											
											notifytime = System.currentTimeMillis();
										} else {
											try {
												Thread.sleep(100);
											}catch(Exception e) {}											
										}
										mLoadProgress = p;
									}
								} else {
									// With an unknown length the percent stays 0 and the text is
									// sent at most once a second.
									if((System.currentTimeMillis() - notifytime) > 1000) {
										notifyMessage(DOWNLOAD_PROGRESS, 0, String.format(flowWildcard, (int)(count/1024),apklength/1024));
										notifytime = System.currentTimeMillis();
									}
								}
							}
						}
						} finally {
						try {
							if(is != null) is.close();
						} catch(IOException e) {
							e.printStackTrace();
						}

						if(fos != null) {
							fos.flush();
							fos.close();
						}
						}

						// 判断apklength与count[下载字节数]是否相符
						if(apklength > 0 ? count >= apklength : (eof && count > 0)) {
							tmpfile.renameTo(apkfile);
							notifyMessage(DOWNLOAD_SUCCEED,0, apkfile.getPath());
						} else if(http != null) {
							notifyError(DOWNLOAD_FAIL, 0, R.string.client_download_fail);
						}
					}
				} else {
					// other http responsecode, such as HttpStatus.SC_NOT_FOUND
					notifyError(DOWNLOAD_FAIL, httpCode, R.string.client_download_fail);
				}
			} catch(Exception e) {
				e.printStackTrace();
				notifyError(DOWNLOAD_FAIL, 0, R.string.client_download_fail);
			}
		}
	}

	/** 尝试访问网络,最多三次尝试 */
	private HttpResponse tryConnectRange(String url, long start, long end) {
		HttpResponse httpResponse = null;

		// 试试看，最多3次
		int nTime = 0, httpRespCode = 0;
		HttpGet request = new HttpGet(url);
		// Start 5000 and end 9999 give "bytes=5000-9999"; start 5000 and end 0 give "bytes=5000-";
		// both 0 send no Range header.
		if(start > 0 || end > 0) {
			StringBuilder ranges = new StringBuilder("bytes=").append(start).append("-");
			if(end > start) {
				ranges.append(end);
			}
			request.setHeader("RANGE", ranges.toString());
			PalLog.d(TAG, "tryConnectRange:"+ ranges.toString());
		}
		
		// An exception retries at once, while a status other than 200 or 206 sleeps 5 s and adds
		// an extra step, so bad statuses allow two requests (nTime 0, then 2) and exceptions allow
		// three.
		for(nTime = 0; nTime < 3; nTime++) {
			try {
				httpResponse = mHttpClient.execute(request);
				httpRespCode = (httpResponse != null) ? httpResponse.getStatusLine().getStatusCode() : 0;				
				Header head[] = httpResponse.getAllHeaders();
				for(int j = 0; j < head.length; j++) {
				}
				if(httpRespCode != HttpStatus.SC_OK 			// 正常请求
					&& httpRespCode != HttpStatus.SC_PARTIAL_CONTENT	// Range 下载
					) {
					if(httpResponse.getEntity() != null) {
						httpResponse.getEntity().consumeContent();
					}
					// 休眠5S，重试（此路径计两次尝试）
					Thread.sleep(5000);
					nTime++;
					continue;
				} else {
					break;
				}			
			} catch(Exception e) {
				PalLog.d(TAG, "e.message " + e.getMessage());
				e.printStackTrace();
			}
		}
		// Reaching 3 means no 200 or 206 was received; the failure is reported here and null
		// returned.
		if(!(nTime < 3)){ 
			PalLog.d(TAG, "connect fail");
			notifyError(DOWNLOAD_FAIL, httpRespCode, R.string.client_download_fail);
			httpResponse  = null;
		}
		return httpResponse;
	}


	/**
	 * 网络处理
	 */
	protected HttpClient getHttpClient() {
		final HttpParams httpParams = new BasicHttpParams();

		// Connect timeout is 20 s and the read timeout 15 s.
		final int timeout = 20 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout - 5 * 1000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 100 * 1024);

		HttpProtocolParams.setUseExpectContinue(httpParams, true);

		final SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe manager serves plain "http" on port 80 and "https" on 443.
		final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);

		httpParams.setParameter(CoreProtocolPNames.USER_AGENT, USER_AGENT);

		return new DefaultHttpClient(conMgr, httpParams);
	}
	
	public static final int WAP_DOWNLOAD_LIMIT = 256000;
	
	/**
	 * desc:外存储剩余空间是否足够
	 * param: [size]
	 * return: boolean
	 **/
	private boolean isDiskEnough(long size) {
		// Uses the external storage root when mounted, else the internal files folder.
		String diskPath = null;
		if(Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			//获取外存Sdcard的扇区文件
			diskPath = Environment.getExternalStorageDirectory().getPath();
		} else {
			//获取内存跟路径
			diskPath = mContext.getFilesDir().getPath();
		}
		// Both sides are in KB: 2048000 bytes gives 2000 KB against getFreeDiskSize's result.
		float apkSize = size/1024f;
		float freeDiskSize = getFreeDiskSize(diskPath);
		if(PalLog.DEBUG) {
			PalLog.d(TAG, "apkSize:"+apkSize+" ;freeDishSize:"+ freeDiskSize
					 +" ;dishPath:"+diskPath);
		}

		if(apkSize > freeDiskSize) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * desc:计算指定路径的可用空间(KB)
	 * param: [diskPath]
	 * return: float
	 **/
	public static float getFreeDiskSize(String diskPath) {
		// Stays 0 for a null or empty path, so such a path reports no free space.
		long freeDiskSize  = 0;
		if(diskPath != null && diskPath.length() > 0) {
			//创建
			android.os.StatFs statFs = new android.os.StatFs(diskPath);
			//扇区大小
			long diskBlockSize = statFs.getBlockSize();
			//剩余可用扇区
			long availableBlod = statFs.getAvailableBlocks();
			//空闲空间大小
			freeDiskSize = availableBlod * diskBlockSize;
		}

		// Available blocks times block size, in KB: 1000 blocks of 4096 bytes give 4000.
		return (freeDiskSize/1024f);
	}
}
