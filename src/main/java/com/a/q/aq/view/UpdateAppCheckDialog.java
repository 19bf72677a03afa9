/*
 * Non-cancelable dialog built from the dialog_update_app_check layout, whose download button opens
 * appUrl in a browser through SDKCommonUtil.openBrower.
 */
package com.a.q.aq.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.SDKCommonUtil;

public class UpdateAppCheckDialog extends Dialog{
    private  static final String TAG = UpdateAppCheckDialog.class.getSimpleName();
    private Activity context;
    private int downLoadType;
    private String appUrl;

    /**
     * This constructor leaves context and appUrl null, so a download click then passes nulls to
     * openBrower.
     */
    public UpdateAppCheckDialog (Context context) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
    }

    public UpdateAppCheckDialog (Activity context,int downLoadType, String appUrl) {
        super(context, AQUniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.downLoadType = downLoadType;
        this.appUrl = appUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(AQUniR.getLayoutId("dialog_update_app_check"));
        // Both calls are needed: setCancelable(false) blocks the back key, and
        // setCanceledOnTouchOutside(false) blocks outside touches.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Button bt_go_to_download = findViewById(AQUniR.getViewID("bt_go_to_download"));
        bt_go_to_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKCommonUtil.openBrower(context, appUrl);
            }
        });
    }


}
