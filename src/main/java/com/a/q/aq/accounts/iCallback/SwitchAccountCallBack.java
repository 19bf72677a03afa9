/*
 * Reports whether an account switch succeeded or failed.
 */
package com.a.q.aq.accounts.iCallback;

public interface SwitchAccountCallBack {

    void switchSuccess();
    void switchFail();

}
