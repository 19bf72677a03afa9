/*
 * Holds startup settings: the app and sub-app ids, the channel, the login area, and integer
 * switches that turn each login provider and feature on or off. Some switches are public fields
 * read directly, while others are private and reached through getters and setters. Each switch is
 * an int compared against the value noted beside it, usually 1 for on, though a few treat any
 * nonzero value as on.
 */
package com.a.q.aq.accounts.domain;

public class InitParam {
    /**开启登录区域*/
    public static  class  LoginArea{
        /**开启大陆以外登录*/
        public static final int  AREA_OVERSEA = 2;
    }
    /**
     * Read and written through getSDKAppId and setSDKAppId, not through accessors named after the
     * field.
     */
    private String appId;
    public int openGameAccount;//游戏账号
    private String channel;
    /**
     * Compare this with LoginArea.AREA_OVERSEA, whose value 2 matches the outside-mainland value
     * here.
     */
    private int area; //1  大陆内   2  大陆外
    public int closeRegisterOwnAccount; // 1 关闭
    private int openWXLogin;//0 不开启，1开启
    private int openNaver;//0 不开启，1开启
    private int openFBLogin;//0 不开启，1开启
    private String subAppId;
    private int openGoogleLogin; //1  开启
    private int openTwitterLogin;
    /**
     * Public switches such as this one have no accessors, so code sets and reads the field itself.
     */
    public int openFloatView;//1开启 0关闭
    public int openLineLogin; //1  开启
    public int openVkAccount; // 是否开启vk  1
    public int open100DAccount; // 是否开启100D   !=0
    public int closeBindGameAccount; // ==1 不绑定游戏账
    public int openBindReward; // != 0  开启绑定奖励
    /**
     * Only some of the private switches have accessor pairs; each pair simply returns or stores
     * its field without checking the value.
     */
    public int getOpenNaver() {
        return openNaver;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    public String getSDKAppId() {
        return appId;
    }

    public void setSDKAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getOpenWXLogin() {
        return openWXLogin;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public String getSubAppId() {
        return subAppId;
    }

    public void setSubAppId(String subAppId) {
        this.subAppId = subAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }
}
