package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;

/**
 * Results the SDK hands to the game.
 */
public interface IAQSDKListener {

    /**
     * Each result has its own callback, and login and pay failures also arrive through onResult.
     */
    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onBindResult(long isBind);

    void onPayResult(AQPayResult result);

    void onLogout();

    /**
     * code 5 = login failed, 11 = pay failed.
     */
    void onResult(int code, String msg);

    void onAuthResult(boolean isChangeSkin, int name, String desc, String resUrl);
}
