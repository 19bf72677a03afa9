/*
 * Sends a CheckDataBean to the self-check server, with one entry point per check type. Each method
 * serializes the bean at once and hands the JSON to a new UpLoadDataAsyncTask, whose type picks
 * the endpoint. Nothing is returned to the caller, and the outcome reaches only the log.
 */
package com.a.q.aq.check.utils;

import android.content.Context;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.check.utils.nets.UpLoadDataAsyncTask;

public class UpLoadUtils {

    /******************************************************************************************
     ** upload third check data
     * @param context
     * @param checkDataBean
     */
    public static void uploadThirdData(Context context, CheckDataBean checkDataBean) {
        // toJson runs on the calling thread before the task starts, so later changes to the bean
        // are not sent.
        new UpLoadDataAsyncTask<String>(context, CheckContants.CHECK_TYPE_THIRD).execute(checkDataBean.toJson());
    }

    /******************************************************************************************
     ** upload event check data
     * @param context
     * @param checkDataBean
     */
    public static void uploadEventData(Context context, CheckDataBean checkDataBean) {
        new UpLoadDataAsyncTask<String>(context, CheckContants.CHECK_TYPE_EVENT).execute(checkDataBean.toJson());
    }

    /******************************************************************************************
     ** upload pay check data
     * @param context
     * @param checkDataBean
     */
    public static void uploadPayData(Context context, CheckDataBean checkDataBean) {
        new UpLoadDataAsyncTask<String>(context, CheckContants.CHECK_TYPE_PAY).execute(checkDataBean.toJson());
    }

    /******************************************************************************************
     ** upload interface check data
     * @param context
     * @param checkDataBean
     */
    public static void uploadInterfaceData(Context context, CheckDataBean checkDataBean) {
        // CheckUtils sends its interface success and failure reports through here, with resultCode
        // set to the matching string code.
        new UpLoadDataAsyncTask<String>(context, CheckContants.CHECK_TYPE_INTERFACE).execute(checkDataBean.toJson());
    }
}
