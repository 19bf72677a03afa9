package com.a.q.aq.check.utils;

import android.content.Context;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.constants.CheckContants;

/**
 * Shortcuts for interface reports; each builds a fresh bean, so the time and IDs are read at the
 * moment of the call.
 */
public class CheckUtils {

    /******************************************************************************************
     ** check interface data success
     *
     * @param context         context
     * @param interfaceNumber interface number
     * @param interfaceName   interface name
     */
    public static void sendSuccessInterfaceData(Context context, String interfaceNumber, String interfaceName) {
        // Only the result code and the interface fields are set; the other content fields stay
        // null and are left out of the JSON.
        CheckDataBean checkDataBean = new CheckDataBean();
        checkDataBean.resultCode = CheckContants.RESULT_OK;
        checkDataBean.interfaceNumber = interfaceNumber;
        checkDataBean.interfaceName = interfaceName;
        UpLoadUtils.uploadInterfaceData(context, checkDataBean);
    }

    /******************************************************************************************
     ** check interface data fail
     *
     * @param context         context
     * @param interfaceNumber interface number
     * @param interfaceName   interface name
     * @param message         fail msg
     */
    public static void sendFailInterfaceData(Context context, String interfaceNumber, String interfaceName, String message) {
        // Only failure reports carry a message.
        CheckDataBean checkDataBean = new CheckDataBean();
        checkDataBean.resultCode = CheckContants.RESULT_FAIL;
        checkDataBean.interfaceNumber = interfaceNumber;
        checkDataBean.interfaceName = interfaceName;
        checkDataBean.message = message;
        UpLoadUtils.uploadInterfaceData(context, checkDataBean);
    }
}
