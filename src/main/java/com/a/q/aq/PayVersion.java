/*
 * Static version label and description for this payment module.
 */
package com.a.q.aq;

public class PayVersion {
    public static String SDK_VERSION = "v1.0.7";
    public static String SDK_VERSION_DES = "新增日期选择框新主题";
}
