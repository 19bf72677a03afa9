/*
 * Base dialog that inflates a layout chosen by the subclass into a window with no title, no
 * dimming and no cancel. It then hands off to the subclass's initView to set up its views.
 */
package com.a.q.aq;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.view.AQProgressDialog;

/**
 * 
 *         弹窗的基础父类
 */

abstract class BaseAgeDialog extends Dialog {
    protected Activity mContext;

    public BaseAgeDialog(Activity mContext) {
        super(mContext, AQUniR.getStyleId(mContext, "AgeDialogStyle"));

        this.mContext = mContext;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected View rootView;

    protected AQProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // requestFeature must run before setContentView. rootView is set before initView so
        // subclasses can look up their views in it.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(rootView);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Neither the back key nor an outside touch can dismiss the dialog; the subclass must
        // close it itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }
}
