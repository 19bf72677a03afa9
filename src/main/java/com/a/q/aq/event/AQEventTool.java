/*
 * Records analytics events into local storage and defines the numeric event codes and short JSON
 * key names that event payloads use. A caller builds a JSONObject, usually keyed by the string
 * constants below and carrying a code from EventType. It passes that object to setOlEvent.
 * setOlEvent stamps the event with the current session id, a per-session running index and the
 * current time, then hands it to the event DAO for storage. The session id and index counter are
 * static state on AQApplication, so every event recorded in the process draws from the same
 * sequence.
 */
package com.a.q.aq.event;

import com.a.q.aq.AQApplication;
import com.a.q.aq.domain.AQEventBean;
import com.a.q.aq.plugins.AQSDK;

import org.json.JSONObject;

public class AQEventTool {
    private static final String TAG = AQEventTool.class.getSimpleName();

    /**
     * Public entry point; each call stores exactly one event. content must be non-null, since
     * addEvent calls its toString(). Because the stored value is that serialized text, later
     * changes to the same JSONObject do not reach the stored event.
     */
    public static void setOlEvent(JSONObject content) {
        AQEventBean eventBean = getBaseEventBean();
        addEvent(eventBean, content);
    }

    /**
     * Serializes the payload into event_data, then passes the filled bean to the DAO singleton.
     * The DAO is obtained with the Application held by AQSDK, so this relies on the SDK already
     * having its application.
     */
    private static void addEvent(AQEventBean eventBean, JSONObject content) {
        eventBean.event_data = content.toString();
        AQEventDaoDbImpl.getInstance(AQSDK.getInstance().getApplication()).addEvent(eventBean);
    }

    /**
     * Fills the fields every event shares. getAndIncrement returns the current counter and then
     * advances it, so two events in a row get indexes such as 7 and 8. occur_time is the
     * wall-clock time in milliseconds when the bean is built, not when it is written or uploaded.
     */
    private static AQEventBean getBaseEventBean() {
        AQEventBean eventBean = new AQEventBean();
        eventBean.sid = AQApplication.sessionId;
        eventBean.sid_index = AQApplication.sid_index.getAndIncrement();
        eventBean.occur_time = System.currentTimeMillis();
        return eventBean;
    }

    /**
     * Integer event codes grouped under section headers. Values do not strictly follow the section
     * ranges; for example, TYPE_CREATE_ROLE_SUC is 101 while its siblings are 150 and 154. Look
     * codes up by name, not by range. No two constants here share a value. As compile-time
     * constants they are read as AQEventTool.EventType.X without an enclosing instance.
     */
    public class EventType {

        /************************************   TYPE 各类型基础事件  ******************************************/
        public static final int TYPE_BEFOE_INIT = 0;
        /**
         * Lifecycle and basic payment codes 0–5; these payment codes are separate from the
         * 400-range online payment codes below.
         */
        public static final int TYPE_INIT = 1;
        public static final int TYPE_EXIT = 2;

        public static final int TYPE_PAY_START = 3;
        public static final int TYPE_PAY_SUCCESS = 4;
        public static final int TYPE_PAY_FAIL = 5;

        /************************************   TYPE - 100  注册相关事件  ******************************************/
        public static final int TYPE_QUICK_REGISTER = 100;
        /**
         * Register codes step by 2 from a base: start, success, fail, as in 100/102/104,
         * 110/112/114 and 120/122/124.
         */
        public static final int TYPE_QUICK_REGISTER_SUC = 102;
        public static final int TYPE_QUICK_REGISTER_FAIL = 104;
        public static final int TYPE_WX_AUTH = 120;
        public static final int TYPE_WX_AUTH_SUC = 122;
        public static final int TYPE_WX_AUTH_FAIL = 124;
        public static final int TYPE_REGISTER = 110;
        public static final int TYPE_REGISTER_SUC = 112;
        public static final int TYPE_REGISTER_FAIL = 114;

        /************************************ **********  TYPE - 200  200-214 以内，登录相关 ******************************************/
        public static final int TYPE_CHANNEL_LOGIN = 200;//渠道登陆事件
        public static final int TYPE_CHANNEL_LOGIN_SUC = 202;//渠道登陆成功事件
        public static final int TYPE_GAME_ACLL_LOGIN = 205;//游戏调用登录事件
        public static final int TYPE_CK_LOGIN_SHOW = 206;//显示登录UI事件
        public static final int TYPE_BACK_TO_LOGIN_VIEW = 207;// 返回到登录界面事件
        public static final int TYPE_CHANNEL_LOGIN_CANCEL = 208;
        /**
         * SDK account login: 210 start, 212 success, 213 cancel, 214 fail.
         */
        public static final int TYPE_LOGIN = 210;
        public static final int TYPE_LOGIN_SUC = 212;
        public static final int TYPE_LOGIN_CANCEL = 213;
        public static final int TYPE_LOGIN_FAIL = 214;


        /************************************ **********  TYPE - 500  500-5273 以内，分享相关 ******************************************/
        /************************************ 分享弹窗相关 ******************************************/
        public static final int TYPE_OPENG_SHARE_DIALGO = 502;//分享弹窗

        /**
         * Here the dialog open code (502) is higher than the cancel code (501).
         */
        public static final int TYPE_CANCEL_SHARE_DIALGO = 501;//分享弹窗

        public static final int TYPE_TO_GOOGLEPLAY_SCORE = 504;//弹出去GooglePlay入口(Google评分入口)

        public static final int TYPE_CLOSE_GOOGLEPLAY_SCORE = 505;//关闭GooglePlay界面(Google评分入口)

        /************************************ FB分享事件 ******************************************/
        public static final int TYPE_SHARE_FB = 521;
        public static final int TYPE_SHARE_FB_SUC = 522;
        public static final int TYPE_SHARE_FB_FAIL = 523;
        public static final int FB_INVITE_FRIEND = 550;//FB邀请好友


        /**
         * The LINE, TWITTER, INS and KAKAOTALK shares use a three-digit start code, and their
         * results append 2 or 3 to it. For example, 524 gives 5242 for success and 5243 for
         * failure. The FB share instead uses 521/522/523.
         */
        public static final int TYPE_SHARE_LINE = 524;
        public static final int TYPE_SHARE_LINE_SUC = 5242;
        public static final int TYPE_SHARE_LINE_FAIL = 5243;

        public static final int TYPE_SHARE_TWITTER = 525;
        public static final int TYPE_SHARE_TWITTER_SUC = 5252;
        public static final int TYPE_SHARE_TWITTER_FAIL = 5253;

        public static final int TYPE_SHARE_INS = 526;
        public static final int TYPE_SHARE_INS_SUC = 5262;
        public static final int TYPE_SHARE_INS_FAIL = 5263;

        public static final int TYPE_SHARE_KAKAOTALK = 527;
        public static final int TYPE_SHARE_KAKAOTALK_SUC = 5272;
        public static final int TYPE_SHARE_KAKAOTALK_FAIL = 5273;


        /**************************************   TYPE - 1000  特殊事件  ********************************************/
        public static final int TYPE_FINISH_GREENHAND = 1001;//完成新手引导

        public static final int TYPE_ROLE_UPGRADE = 1101;//角色升级


        /**************************************   TYPE - 1120  1120-1122 服务条款隐私  ********************************************/
        public static final int TYPE_TERMS_SHOW = 1120;//显示服务条款
        public static final int TYPE_TERMS_CLICK_AGREE = 1121;//Terms，on-screen TOS 同意的时候
        public static final int TYPE_TERMS_CLICK_DISAGREE = 1122;//Terms，on-screen TOS 不同意的时候

        // 用户创角

        public static final int TYPE_CREATE_ROLE = 150;
        public static final int TYPE_CREATE_ROLE_SUC = 101;
        public static final int TYPE_CREATE_ROLE_FAIL = 154;

        /************************************ **********  TYPE - 22  19~22 以内，下载（主要是OBB）事件  ******************************************/
        public static final int TYPE_REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION = 19;//检测是否有读写权


        /**
         * OBB download codes sit in the 19–22 band, and no constant here uses 21.
         */
        public static final int TYPE_DOWNLOAD_OBB_START = 20;//开始下载OBB

        public static final int TYPE_DOWNLOAD_OBB_SUC = 22;//成功下载OBB


        /************************************ **********  TYPE - 250  登录角色 ******************************************/
        public static final int TYPE_SDK_LOGIN_SUC = 248;//SDK登录成功
        /**
         * Role login: 250 start, 201 success, 254 fail. 248 marks SDK login success and is a
         * separate code from 212.
         */
        public static final int TYPE_LOGIN_ROLE = 250;
        public static final int TYPE_LOGIN_ROLE_SUC = 201;
        public static final int TYPE_LOGIN_ROLE_FAIL = 254;


        /************************************ **********  TYPE - 300  300-320 以内，进入游戏事件  ******************************************/
        public static final int TYPE_GET_RONE = 300;
        /**
         * Entering the game: role fetch (300/302/304), then zone entry (310/312/314), with the
         * same start/success/fail step of 2.
         */
        public static final int TYPE_GET_RONE_SUC = 302;
        public static final int TYPE_GET_RONE_FAIL = 304;
        public static final int TYPE_ENTER_ZONE = 310;
        public static final int TYPE_ENTER_ZONE_SUC = 312;
        public static final int TYPE_ENTER_ZONE_FAIL = 314;


        /**************************************   TYPE - 400  400-406以内，支付事件  ********************************************/
        public static final int TYPE_PAY_OL = 400;
        /**
         * Online payment codes 400–406: 402 success, 403 cancel, 404 fail, 405 third-party cancel,
         * 406 unknown result.
         */
        public static final int TYPE_PAY_OL_CKSELF_PAY = 401;
        public static final int TYPE_PAY_OL_SUC = 402;
        public static final int TYPE_PAY_OL_CANCEL = 403;
        public static final int TYPE_PAY_OL_FAIL = 404;
        public static final int TYPE_PAY_OL_THIRD_CANCEL = 405;
        public static final int TYPE_PAY_OL_UNKNOW = 406;


        /**************************************   TYPE - 2000  绑账号换密码相关  ********************************************/
        public static final int TYPE_BIND_EMAIL = 2014;//绑账号
        /**
         * Account codes in the 2000 band are not consecutive: 2012, 2014, 2018 and 2019.
         */
        public static final int TYPE_CHANGE_PASSWORD = 2012;//换密码


        public static final int TYPE_CLICK_CHANGE = 2019;//点击换号

        public static final int TYPE_CLICK_USERCENTER = 2018;//点击会员中心


        /*************************************FB邀请好友***********************************************/
        public static final int FB_INVITE_ONE_PEOPLE_TIME = 551;//FB单独邀请好友次数
        /**
         * These continue from FB_INVITE_FRIEND (550) as 551 and 552.
         */
        public static final int FB_INVITE_ONE_PEOPLE_SUCCESS = 552;//FB单独邀请好友成功
    }


    // 事件类型type值
    public static final String TYPE = "a3"; // 事件类型

    /**
     * Short JSON key names for payload fields. The key string, not the constant name, is what
     * appears in the payload. Every key below is distinct; a repeated key would make
     * JSONObject.put replace one field with another.
     */
    public static final String EVENT_SID = "a1"; // 会话id

    public static final String EVENT_SID_INDEX = "a2"; // 自增index 可与sid组成唯一标识

    public static final String EVENT_SDK_APP_ID = "a4"; // 主渠道/业务线 appid

    public static final String EVENT_SUB_SDK_APP_ID = "a5"; // 子渠道/子业务线 appid

    public static final String EVENT_CHANNEL_ID = "a6"; // 渠道号

    public static final String EVENT_SUB_CHANNEL_ID = "a7"; // 子渠道号

    public static final String EVENT_NET_TYPE = "a8"; // 网络类型

    public static final String EVENT_OCCUR_TIME = "a9"; // 事件发生时间 (MILLS)

    public static final String EVENT_VERSION_NAME = "a10"; // 客户端版本名

    public static final String EVENT_VERSION_CODE = "a11"; // 客户端版本code号

    public static final String EVENT_OS_VERSION = "b2"; // 操作系统版本

    public static final String EVENT_LANG = "b3"; // 操作系统语言

    public static final String EVENT_IMEI = "b4"; // imei

    public static final String EVENT_PHONE_MODEL = "b1"; // 手机型号

    public static final String EVENT_DEVICE_TYPE = "b11"; // 设备平台类型

    public static final String EVENT_ANDROID_ID = "b6"; //androidId

    public static final String EVENT_DEVICE_ID = "b12"; //device_id
    public static final String EVENT_OAID = "b13"; //oaid
    public static final String EVENT_REAL_IMEI = "b14"; //客户端真实imei

    public static final String EVENT_PAY_CODE = "b8"; // 支付code

    public static final String EVENT_LAST_ACTION = "e1"; // 上一个方法或者上一个状态

    public static final String EVENT_ERR_CLASS_NAME = "e2"; // 错误类名

    public static final String EVENT_ERR_LINE_NUMBER = "e3"; // 错误行号

    public static final String EVENT_ESCEPTION_CLASS_NAME = "e4"; // 异常类名

    public static final String EVENT_ERR_METHOD_NAME = "e7"; //errorMethodName

    public static final String EVENT_TAGS = "e8"; //tags

    public static final String EVENT_CONTENT = "e6"; //错误信息

    public static final String EVENT_LAST_STATE = "d10"; // 上一个状态

    public static final String EVENT_ERR_CODE = "d15"; // 错误码

    public static final String EVENT_ERR_MSG = "d2"; // 错误信息

    public static final String EVENT_FIRST_STARTUP_TIME = "d7"; // 首次启动时间

    private static String EVENT_EXIST_DURATION = "exist_duration"; // 存在时长

    public static final String EVENT_RUNTIME_MILLISECONDS = "d8"; // 启动耗时

    public static final String EVENT_MEM_INFO = "d11"; // 内存信息

    public static final String EVENT_CPU_INFO = "d3"; // cpu信息

    public static final String EVENT_SDK_VERSION = "d4"; // SDK版本号

    public static final String EVENT_SDK_VERSION_ACCOUNT = "d5"; // 账号SDK版本号

    public static final String EVENT_SDK_VERSION_PAY = "d6"; // 支付SDK版本号

    public static final String EVENT_PAY_SDK = "d1"; // 支付

    private static String EVENT_CODE = "code"; // 状态码

    private static String EVENT_MESSAGE = "message"; // 文本信息

    public static final String EVENT_PAY_ORDER = "d13"; // 支付订单号

    public static final String EVENT_PAY_AMOUNT = "d14"; // 创建订单的充值金额

    public static final String EVENT_CP_ROLE_CREATIME = "c17"; // CP角色创建时间

    public static final String EVENT_CP_ROLE_VIP = "c18"; // CP自己的角色VIP等级

    public static final String EVENT_CP_ZONEID = "c13"; // CP区id

    public static final String EVENT_CP_ZONE_NAME = "c14"; // CP区名称

    public static final String EVENT_CP_SERVERID = "c9"; // CP服务器ID(为空写NA)

    public static final String EVENT_CP_SERVER_NAME = "c15"; // CP服务器名称

    public static final String EVENT_CP_ROLEID = "c8"; // CP角色id

    public static final String EVENT_OS_VERSION_NAME = "c10"; // 操作系统版本名

    public static final String EVENT_CP_ROLE_BALANCE = "c19"; // CP自己的角色余额

    public static final String EVENT_USER_ID = "c12"; // 账号id

    public static final String EVENT_CP_ROLE_NAME = "c16"; // CP 游戏角色名，没有请填写NA

    public static final String EVENT_CP_ROLE_GENDER = "c25"; // cp游戏角色性别

    public static final String EVENT_CP_ROLE_FRIEND_NUM = "c26"; // cp游戏角色好友数

    public static final String EVENT_CP_ROLE_POWER = "c20"; // CP自己的角色战力

    public static final String EVENT_CP_ROLE_GUILDID = "c21"; // CP自己的角色仙盟ID，如不能，则填写NA

    public static final String EVENT_CP_ROLE_GUILD_NAME = "c22"; // CP自己的角色仙盟，如不能则填写NA

    public static final String EVENT_CP_ROLE_PROFESSIONID = "c23"; // CP自己的角色职业ID，如不能则填写NA

    public static final String EVENT_CP_ROLE_PROFESSION_NAME = "c24"; // CP自己的角色职业名称
    public static final String EVENT_SIGN_MD5 = "sign_md5"; // 签名字段，不需要填入
}
