/*
 * Callback with no arguments, fired through onObbexist.
 */
package com.a.q.aq.interfaces;

public interface IObbResultListener {

    void onObbexist();
}
