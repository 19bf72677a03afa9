/*
 * Holds the SDK's shared constants: integer codes for payment types and plugin types, online and
 * offline flags, a mutable event map, and the event upload URL built from the SDK parameters.
 */
package com.a.q.aq.constants;

import com.a.q.aq.plugins.AQSDK;

import java.util.LinkedHashMap;

public class Constants {

  /**
   * This is evaluated once, when the class is first loaded, so it reflects the SDK params at that
   * moment. If the params are null or lack Event_URL, the value is just "/api/z/a?v=1".
   */
  public static String EventUrl =getEvent_Url()+"/api/z/a?v=1";
  /**
   * Payment-type codes: 100 marks an unknown type, the others run from 121 to 133, and a separate
   * value 141 follows after a gap.
   */
  public static final int PAYTYPE_UNKNOWN = 100;
    public static final int PAYTYPE_WX = 121;
    public static final int PAYTYPE_ALIPAY = 122;
    public static final int PAYTYPE_MIDAS = 123;
    public static final int PAYTYPE_YINLIAN = 124;
    public static final int PAYTYPE_WFT_PAY = 125;
    public static final int PAYTYPE_IAPPAY = 126;
    public static final int PAYTYPE_EASY_PAY = 127;
    public static final int PAYTYPE_ZX_WFT_PAY = 128;
    public static final int PAYTYPE_EASYPAY_ALIPAY = 129;
    public static final int PAYTYPE_EASYPAY_WEIXIN = 130;
    public static final int PAYTYPE_HAILAN_H5 = 131;
    public static final int PAYTYPE_MYCARD = 132;
    public static final int PAYTYPE_YouLuo_WX_H5 = 133;
    public static final int PAYTYPE_CHANNEL = 141;

    /**
     * Public, static and empty here, so any code may fill it; LinkedHashMap keeps the entries in
     * insertion order.
     */
    public static LinkedHashMap<Integer, String> evenMap = new LinkedHashMap<>();
    public static final int GAME_ONLINE = 1;
    public static final int GAME_OFFLINE = 0;

    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_UPDATE = 5;
    public static final int PLUGIN_TYPE_AD = 6;//广告位
    public static final int PLUGIN_TYPE_STAT = 7;//数据统计
    public static final int PLUGIN_TYPE_CRASH = 8;


    /**
     * Returns "" rather than null, so the concatenation in EventUrl never starts with the text
     * "null".
     */
    public static String getEvent_Url(){
      return AQSDK.getInstance().getSDKParams()==null||AQSDK.getInstance().getSDKParams().getString("Event_URL")==null?"":AQSDK.getInstance().getSDKParams().getString("Event_URL");
    }

}
