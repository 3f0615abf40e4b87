package com.torleren.diyiketang.http.engine;

/**
 * Callbacks arrive on the thread that registered the listener, at most once per task.
 */
public interface TaskEventListener {

	/**
	 * 处理任务执行完成
	 * @param taskId 任务ID
	 * @param result 执行结果
	 * @param data  需要返回的数据
	 */
	public void handleTaskCompleted(int taskId, int result, Object data);
	
	/**
	 * 发送任务进度信息
	 * @param taskId 任务ID
	 * @param data 进度数据
	 */
	public void handleTaskMessage(int taskId, Object data);
	
	/**
	 * 处理任务执行错误
	 * @param taskId 任务ID
	 * @param errorCode 错误码
	 * @param errorMsg  错误信息
	 */
	public void handleTaskError(int taskId, int errorCode, String errorMsg);
}
