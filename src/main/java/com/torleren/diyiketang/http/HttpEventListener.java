/*
 * Callback an HttpEngine invokes with each HttpEvent it dispatches.
 */
package com.torleren.diyiketang.http;

public interface HttpEventListener {

    public void handleHttpEvent(HttpEvent event);

}
