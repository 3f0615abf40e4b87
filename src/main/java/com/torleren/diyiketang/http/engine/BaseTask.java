/*
 * Base for a unit of work that a thread pool runs. run loops, calling the subclass hook
 * prepareRequest to queue requests, then starts them one at a time, and sleeps a second whenever
 * the queue is empty. Responses come back through handleResponse, because addRequest registers the
 * task on each request. The loop ends on cancel or when a notify method marks the task completed.
 * Each notify delivers to every registered TaskEventHandler and then drops them all, so only the
 * first outcome reaches listeners.
 */
package com.torleren.diyiketang.http.engine;

import com.torleren.diyiketang.http.BaseRequest;
import com.torleren.diyiketang.http.BaseResponse;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseTask implements RequestEventListener,Runnable{
	
	protected int mType;
	protected int mId;
	//任务运行的阶段
	protected int mPhase ;
	protected volatile boolean mIsCancelled;
	
	//完成的标志
	protected boolean mIsCompleted;
	
	/**
	 * Ids start at 1 and go up by one for every task constructed, across all task types.
	 */
	private static int taskMaxId = 1;
	
	protected List<BaseRequest> mRequestQueue;
	
	protected List<TaskEventHandler> mTaskHandlerList;
	
	//任务刚刚初始化
	protected static final int TASK_PHASE_INIT = 0;
	
	//开始请求服务器
	protected static final int TASK_PHASE_RUNNING = 1;
	
	private BaseRequest currentRequest;
	
	protected BaseTask(int type) {
		mType = type;
		mId = taskMaxId;
		mPhase = TASK_PHASE_INIT;
		taskMaxId++;
		mRequestQueue = new LinkedList<BaseRequest>();
		mTaskHandlerList = new LinkedList<TaskEventHandler>();
	}
	
	/**
	 * 在运行下个请求之前的准备工作
	 * 实现类应该调用addRequest加到请求队列中
	 */
	protected void prepareRequest() {
		
	}
	
	protected void preStartRequest() {
		
	}
	
	protected void postStartRequest() {
	}
	
	public void cancel() {
		// Volatile so the loop on the pool thread sees the change; clearing the handlers means no
		// later notification reaches anyone.
		mIsCancelled = true;
		synchronized(mTaskHandlerList) {
			mTaskHandlerList.clear();
		}
	}
	
	public int getType() {
		return mType;
	}
	
	public int getId() {
		return mId;
	}
	
	public void addRequest(BaseRequest request) {
		// Registering first lets the request report back to this task's handleResponse.
		request.addListener(this);
		mRequestQueue.add(request);
	}
	
	public void addListener(TaskEventListener listener) {
		if (listener == null) {
			return;
		}
		
		synchronized(mTaskHandlerList) {
			// TaskEventHandler.contains compares by identity, so the same listener object is
			// registered only once.
			if (findListener(listener) != null) {
				return;
			}
			TaskEventHandler handler = new TaskEventHandler(listener);
			mTaskHandlerList.add(handler);
		}
		
	}
	
	public void removeListener(TaskEventListener listener) {
		if (listener == null){
			return;
		}
		
		synchronized (mTaskHandlerList) {
			TaskEventHandler handler = findListener(listener);
			if (handler != null) {
				mTaskHandlerList.remove(handler);
			}
		}
	}
	
	protected void notifyTaskError(int errorCode, String errorMsg) {
		if (mIsCancelled) {
			return;
		}
		
		synchronized(mTaskHandlerList) {
			for (TaskEventHandler handler : mTaskHandlerList) {
				handler.handleTaskError(mId, errorCode, errorMsg);
			}
			// Clearing the handlers and setting mIsCompleted make this the final notification and
			// end the run loop.
			mTaskHandlerList.clear();
			mIsCompleted = true;
		}
	}
	
	protected void notifyTaskMessage(Object data) {
		if (mIsCancelled) {
			return;
		}
		
		synchronized(mTaskHandlerList) {
			for (TaskEventHandler handler : mTaskHandlerList) {
				handler.handleTaskMessage(mId, data);
			}
			mTaskHandlerList.clear();
			mIsCompleted = true;
		}
	}
	
	protected void notifyTaskCompleted(int result, Object data) {
		if (mIsCancelled) {
			return;
		}
		
		synchronized(mTaskHandlerList) {
			for (TaskEventHandler handler : mTaskHandlerList) {
				handler.handleTaskCompleted(mId, result, data);
			}
			mTaskHandlerList.clear();
			mIsCompleted = true;
		}
	}
	

	@Override
	public void handleResponse(BaseRequest request, BaseResponse response) {
		
		// Only the request in flight is forgotten; a late response for an older request leaves
		// currentRequest untouched.
		if (request == currentRequest) {
			currentRequest = null;
		}
	}

	@Override
	public void run() {
		while (!mIsCancelled && !mIsCompleted) {
			try {
				prepareRequest();
				if (mRequestQueue.size() > 0) {
					
					// The phase moves from INIT to RUNNING only on the first dispatched request;
					// later values come from setPhase.
					if (mPhase == TASK_PHASE_INIT) {
						mPhase = TASK_PHASE_RUNNING;
					}
					
					preStartRequest();
					currentRequest = mRequestQueue.get(0);
					mRequestQueue.remove(0);
					currentRequest.startRequest();
					postStartRequest();
				}else{
					// Polls once a second until prepareRequest queues something or the task ends.
					Thread.sleep(1000);
				}
			} catch (InterruptedException e){
				e.printStackTrace();
				// Any failure in a step, including an interrupted sleep, reports UNKNOWN_EXCEPTION
				// (1), which completes the task and ends the loop.
				notifyTaskError(TaskResultCode.UNKNOWN_EXCEPTION,null);
			} catch(Exception e) {
				e.printStackTrace();
				notifyTaskError(TaskResultCode.UNKNOWN_EXCEPTION,null);
			}
		}
		
	}

	protected void setPhase(int phase){
		mPhase = phase;
	}
	
	private TaskEventHandler findListener(TaskEventListener listener) {
		if (listener == null || mTaskHandlerList == null) {
			return null;
		}
		
		for (TaskEventHandler handler : mTaskHandlerList) {
			if (handler.contains(listener)) {
				return handler;
			}
		}
		return null;
	}
	
}
