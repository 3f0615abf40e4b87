/*
 * Writes a throwable's stack trace to a crash log file when external storage exists, so that
 * repeats of the same exception share one file and a count. The trace text is built first, then
 * stripped of parenthesised parts and hashed with MD5 to get the file name. Any existing file's
 * first line is read for the previous count, and the file is deleted and rewritten with the text
 * from CrashSnapshot.snapshot and the new count.
 */
package com.torleren.diyiketang.util;

import android.content.Context;
import android.text.TextUtils;

import com.netease.LSMediaCapture.util.storage.StorageType;
import com.netease.LSMediaCapture.util.storage.StorageUtil;
import com.netease.LSMediaCapture.util.string.MD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: CrashSaver
 * @Description: 把异常保存到log文件
 */
class CrashSaver {
	
	public static final void save(Context context, Throwable ex, boolean uncaught) {
		
		String fileName = "";
		// 检查外部存储是否存在
		if(StorageUtil.isExternalStorageExist()) {
			BufferedWriter mBufferedWriter = null;
			StringWriter sw = null;
			PrintWriter pw = null;
			String info = "";
			try {
				// The whole trace is collected in memory, and info stays empty if this step
				// throws.
				sw = new StringWriter();
				pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				Throwable cause = ex.getCause();
				// 循环着把所有的异常信息写入StringWriter
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				// 将获得的所有跟踪栈信息，转换成string，并保存为本地log文件
				info = sw.toString();

			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				if(sw != null) {
					try {
						sw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				if(pw != null) {
					pw.close();
				}
			}
			
			// 去掉括号中的内容(行号等)，使相同异常得到相同的文件名
			String stack = info.replaceAll("\\([^\\(]*\\)", "");
			
			// The regex drops each "(...)" group, so "at a.B.c(B.java:12)" becomes "at a.B.c" and
			// a shift in line numbers still maps to the same MD5 file name.
			fileName = MD5.getStringMD5(stack);
			
			if(!TextUtils.isEmpty(fileName)) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date now = new Date();
				String crashTime = sdf.format(now);
				
				try{
					// The count starts at 1 for a first occurrence; a first line of "count: 3"
					// makes it 4.
					int index = 1;
					File mFile = new File(StorageUtil.getWritePath(fileName + ".crashlog", StorageType.TYPE_LOG));
					
					File pFile = mFile.getParentFile();
					if(!pFile.exists()) {
						pFile.mkdirs();
					}
					// 当日志文件已存在的时候，从记录那里读取相同异常出现的次数，然后+1后记入crash次数
					if(mFile != null && mFile.exists()) {
						LineNumberReader reader = null;
						try {
							reader = new LineNumberReader( new FileReader(mFile));
							String line = reader.readLine();
							// 首行以count开头时读取已记录的次数
							if(line.startsWith("count")) {
								int i = line.indexOf(":");
								if(i != -1) {
									String count_str = line.substring(i+1);
									if(count_str != null) {
										index += Integer.parseInt(count_str.trim());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (reader != null) {
								try {
									reader.close();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
							}
						}
						// 删除文件，稍后重写
						mFile.delete();
					}
					
					mFile.createNewFile();
					
					// The file was just recreated, so the append mode writes from the start and
					// the snapshot becomes the whole file.
					mBufferedWriter = new BufferedWriter(new FileWriter(mFile, true));
					mBufferedWriter.append(CrashSnapshot.snapshot(context, uncaught, crashTime, info, index));
					mBufferedWriter.flush();
				} catch(Exception e){
					e.printStackTrace();
				} finally {
					if(mBufferedWriter != null) {
						try {
							mBufferedWriter.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
