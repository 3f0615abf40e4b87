/*
 * Carries task events from the worker thread to the listener. The handle methods pack each event
 * into a Message and post it to this Handler. handleMessage then unpacks it on the thread whose
 * Looper the no-argument Handler constructor bound, which is the thread that created this object.
 */
package com.torleren.diyiketang.http.engine;

import android.os.Handler;
import android.os.Message;

public class TaskEventHandler extends Handler {

	private TaskEventListener mListener;
	
	public static final int TASK_EVENT_COMPLETED = 0;
	public static final int TASK_EVENT_MESSAGE = 1;
	public static final int TASK_EVENT_ERROR = 2;
	
	public TaskEventHandler(TaskEventListener listener) {
		mListener = listener;
	}
	
	void handleTaskCompleted(int taskId, int result, Object data) {
		notifyListener(TASK_EVENT_COMPLETED, taskId, result, data);
	}
	
	void handleTaskError(int taskId, int errorCode, String errorMsg) {
		notifyListener(TASK_EVENT_ERROR, taskId, errorCode, errorMsg);
	}
	
	void handleTaskMessage(int taskId, Object data) {
		notifyListener(TASK_EVENT_MESSAGE, taskId, 0, data);
	}
	
	private void notifyListener(int eventType, int taskId, int arg1, Object arg2) {
		// In the Message, what holds the event type, arg1 the task id, arg2 the result or error
		// code (0 for messages), and obj the data or error text.
		Message msg = obtainMessage(eventType, taskId, arg1, arg2);
		sendMessage(msg);
	}
	
	public boolean contains(TaskEventListener listener) {
		if (listener == null || mListener == null) {
			return false;
		}
		
		return mListener != null && mListener == listener;
	}

	@Override
	public void handleMessage(Message msg) {
		if (mListener == null) {
			return;
		}
		
		switch(msg.what) {
		case TASK_EVENT_COMPLETED:
			mListener.handleTaskCompleted(msg.arg1, msg.arg2, msg.obj);
			break;
		case TASK_EVENT_MESSAGE:
			mListener.handleTaskMessage(msg.arg1, msg.obj);
			break;
		case TASK_EVENT_ERROR:
			// Error text travels as obj, so a null message stays null instead of becoming the
			// string "null".
			mListener.handleTaskError(msg.arg1, msg.arg2, msg.obj == null ? null : msg.obj.toString());
			break;
		}
	}
	
}
