/*
 * Callback pair for the opening and closing of a web activity.
 */
package com.a.q.aq.interfaces;

public interface IWebActivitiesListener {

    void onOpenAct();

    void onCloseAct();
}
