/*
 * Spinner dialog. The one-argument constructor looks up the AQProgressDialog style by name. A
 * touch outside the dialog does not close it, and its whole content is one ProgressBar, created in
 * onCreate once the dialog is first shown.
 */
package com.a.q.aq.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.a.q.aq.utils.AQUniR;

/**
 * A spinner shown while a request runs.
 */
public class AQProgressDialog extends Dialog {

    public AQProgressDialog(Context context) {
        this(context, AQUniR.getStyleId(context, "AQProgressDialog"));
    }

    public AQProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }
}
