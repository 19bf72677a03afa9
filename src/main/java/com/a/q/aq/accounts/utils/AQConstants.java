/*
 * Public static, non-final values shared by the account code: one broadcast action string, several
 * integer request codes and a file chooser result code.
 */
package com.a.q.aq.accounts.utils;

public class AQConstants {
    public static String RECEIVER_BIND_EMAIL = "com.game.android.bind.game";

    public static int FB_REQUEST_CODE = 64206;
    public static int GG_REQUEST_CODE = 9001;
    public static int LINE_REQUEST_CODE = 1;
    public static int TT_REQUEST_CODE = 0x8c;// Twitter绑定
    public static int VK_REQUEST_CODE = 0x11a;// VK绑定

    public static int FILE_CHOOSER_RESULT_CODE = 10000;
}
