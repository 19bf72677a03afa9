/*
 * Declares the account-side contract for a client plugin, marked with plugin type 1. It covers
 * login, logout, exit, binding, flags for which extra features the plugin supports, submission of
 * role data, an anti-addiction query, real-name registration, and entering and leaving the store.
 */
package com.a.q.aq.interfaces;

import android.app.Activity;

import com.a.q.aq.domain.ReloInfoData;

public interface IAQClient {

    /**
     * Each plugin interface here carries its own PLUGIN_TYPE value: 1 here, and 2, 4, 6 and 7 in
     * the others.
     */
    int PLUGIN_TYPE = 1;

    int ASYNACTION_TYPE0 = 0;

    void bindAccount(Activity activity);

    boolean showAccountCenter();

    boolean supportBind();

    boolean isSupportForum();

    boolean isSupportAccountCenter();

    boolean isSupportLogout();

    void exit(IExitListener exitListener);

    /**
     * 提交数据
     * @param reloInfoData
     */
    void submitExtraData(ReloInfoData reloInfoData);

    /**
     * 查询防沉迷信息
     *
     */
    void queryAntiAddiction();

    void login();

    boolean isAccountBound(Activity activity);

    void logout();

    void showBindAccountTips();

    void showForum();

    void realNameRegister();

    void toStore();

    void exitStore();
}
