/*
 * Keeps tasks by id and runs them on a pool of three threads. Each task's run loops until it ends,
 * so at most three tasks progress at once and later ones wait in the queue. Entries leave the map
 * only through cancelTask.
 */
package com.torleren.diyiketang.http.engine;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理器
 * 
 */
public class TaskManager {

	private SparseArray<BaseTask> mTaskMap = new SparseArray<BaseTask>();
	private ExecutorService mService;
	//定义线程池大小为3
	private static final int CORE_POOL_SIZE = 3;
	
	public TaskManager(){
		mService = Executors.newScheduledThreadPool(CORE_POOL_SIZE);
	}
	
	public int addTask(BaseTask task) {
		// -1 is returned for a null task.
		int taskId = -1;
		if (task != null) {
			synchronized (mTaskMap) {
				mTaskMap.put(task.getId(), task);
				mService.submit(task);
			}
			taskId = task.getId();
		}
		return taskId;
	}
	
	public void cancelTask(int taskId) {
		synchronized (mTaskMap) {
			BaseTask task = mTaskMap.get(taskId);
			if (task != null) {
				task.cancel();
				mTaskMap.delete(taskId);
			}
		}
	}
	
	/**
	 * Read under the lock that guards addTask and cancelTask.
	 */
	public BaseTask findTask(int taskId) {
		synchronized (mTaskMap) {
			return mTaskMap.get(taskId);
		}
	}
	
}
