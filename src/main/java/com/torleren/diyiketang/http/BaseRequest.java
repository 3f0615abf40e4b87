/*
 * Base for asynchronous requests: each instance gets a type and a sequential id, a subclass's
 * startRequest begins the work, and once the subclass has filled mResponse it calls notifyListener
 * to pass the request and response to every registered listener still alive. Listeners are held
 * through weak references, so registering does not keep a listener reachable.
 */
package com.torleren.diyiketang.http;

import com.torleren.diyiketang.http.engine.RequestEventListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseRequest {

    protected int mType;

    protected int mId;

    /**
     * Shared id counter: the first request constructed gets id 0, the next 1, and so on.
     */
    private static int requestMaxId = 0;

    public static final int CUSTOME_REQUEST_TYPE_BASE = 100;

    protected BaseResponse mResponse;

    private List<WeakReference<RequestEventListener>> mListenerList = new LinkedList<WeakReference<RequestEventListener>>();
    
    protected static final int HTTP_REQUEST_TYPE = 1;

    protected BaseRequest(int requestType) {
        mType = requestType;
        mId = requestMaxId;
        requestMaxId++;
    }

    public int getType() {
        return mType;
    }

    /**
     * Null and already-registered listeners (matched by identity) are ignored, so each listener is
     * called at most once per notification.
     */
    public void addListener(RequestEventListener listener) {
        if (listener != null) {
            if (findListener(listener) == null) {
                mListenerList.add(new WeakReference<RequestEventListener>(listener));
            }
        }
    }

    public void removeHttpListener(RequestEventListener listener) {
        if (listener != null) {
            WeakReference<RequestEventListener> r = findListener(listener);
            if (r != null) {
                mListenerList.remove(r);
            }
        }
    }

    /**
     * References whose listener has been collected are skipped.
     */
    protected void notifyListener() {
        for (WeakReference<RequestEventListener> listener : mListenerList) {
            if (listener != null) {
                RequestEventListener l = listener.get();
                if (l != null) {
                    l.handleResponse(this, mResponse);
                }
            }
        }
    }

    public abstract void startRequest();

    /**
     * Returns the weak reference whose referent is the same object as listener, or null.
     */
    private WeakReference<RequestEventListener> findListener(RequestEventListener listener) {
        if (mListenerList != null) {
            Iterator<WeakReference<RequestEventListener>> iterator = mListenerList.iterator();

            WeakReference<RequestEventListener> l = null;

            while (iterator.hasNext()) {
                l = iterator.next();
                if (l.get() == listener) {
                    return l;
                }
            }
        }
        return null;
    }

}
