/*
 * Abstract transport that sends GET or POST requests and reports each outcome by handing an
 * HttpEvent to registered listeners through notifyListener, which concrete engines call. Listeners
 * are held through weak references and matched by identity, so duplicates are ignored and a
 * listener no longer reachable elsewhere stops receiving events.
 */
package com.torleren.diyiketang.http;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class HttpEngine {

    private List<WeakReference<HttpEventListener>> mListenerList = new LinkedList<WeakReference<HttpEventListener>>();

    /**
     * 发送get请求
     *
     * @param url
     * @param param : 请求头参数
     * @return void
     */
    public abstract void sendGet(String url, Map<String, String> param);

    /**
     * 发送post请求
     *
     * @param url
     * @param data     : 以 字节的方式传递 数据
     * @param formParam : 表单参数
     * @param httpParams : 请求头参数
     * @return void
     */
    public abstract void sendPost(String url, byte[] data, Map<String, String> formParam, Map<String, String> httpParams);

    public abstract void setConnectionTimeOut(int timeOut);

    /**
     * A null listener is ignored.
     */
    public void addHttpListener(HttpEventListener listener) {
        if (listener != null) {
            if (findListener(listener) == null) {
                mListenerList.add(new WeakReference<HttpEventListener>(listener));
            }
        }
    }

    public void removeHttpListener(HttpEventListener listener) {
        if (listener != null) {
            WeakReference<HttpEventListener> r = findListener(listener);
            if (r != null) {
                mListenerList.remove(r);
            }
        }
    }

    protected void notifyListener(HttpEvent event) {
        // Iterates over a copy so a listener may remove itself while being notified, as
        // HttpRequest does; removing from the live LinkedList during the loop would throw
        // ConcurrentModificationException.
        for (WeakReference<HttpEventListener> listener : new LinkedList<WeakReference<HttpEventListener>>(mListenerList)) {
            if (listener != null) {
                HttpEventListener l = listener.get();
                if (l != null) {
                    l.handleHttpEvent(event);
                }
            }
        }
    }

    /**
     * Returns the weak reference whose referent is exactly listener, or null when none matches.
     */
    private WeakReference<HttpEventListener> findListener(HttpEventListener listener) {
        if (mListenerList != null) {
            Iterator<WeakReference<HttpEventListener>> iterator = mListenerList.iterator();

            WeakReference<HttpEventListener> l = null;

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
