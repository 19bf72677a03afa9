package com.a.q.aq.utils;

import com.a.q.aq.PayVersion;
import com.a.q.aq.SDKVersion;

/**
 * Last game state and action and the module versions, read by events and crash reports.
 */
public class AQGameState {
    /**
     * sdkVersionAccount stays null until something sets it. The other version fields take their
     * constants at class load.
     */
    public static int gameLastAction;
    public static String gameLastState;
    public static String sdkVersionCk = SDKVersion.SDK_VERSION;
    public static String sdkVersionAccount;
    public static String sdkVersionPay = PayVersion.SDK_VERSION;
}
