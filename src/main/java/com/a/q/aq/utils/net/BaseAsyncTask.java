package com.a.q.aq.utils.net;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.a.q.aq.view.AQProgressDialog;

/**
 * AsyncTask that can show an AQProgressDialog while it runs. The context may be null (no dialog
 * is shown then).
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Context mContext;
    protected AQProgressDialog mProgressDialog;
    private boolean showProgress;
    private boolean cancelable;

    public BaseAsyncTask(Context context) {
        this(context, false, false);
    }

    public BaseAsyncTask(Context context, boolean showProgress, boolean cancelable) {
        this.mContext = context;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
    }

    /**
     * The dialog needs a live Activity; cancelling it cancels the task.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mProgressDialog = new AQProgressDialog(mContext);
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.setCanceledOnTouchOutside(false);
            if (cancelable) {
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancel(true);
                    }
                });
            }
            mProgressDialog.show();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        return null;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
