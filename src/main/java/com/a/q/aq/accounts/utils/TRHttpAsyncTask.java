/*
 * Posts a JSON request on a background thread and hands the JSON response to an optional listener
 * in onPostExecute. The target URL is taken from the request's own "url" field, and the whole
 * object, that field included, is sent as the body.
 */
package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.utils.net.AQHttpPostUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

public class TRHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject,Void,Result> {
    private IResponseListener<Result> iListener;
    /**
     * Defaults to showing a progress dialog that cannot be cancelled.
     */
    public TRHttpAsyncTask(Context context) {
        super(context, true, false);
    }

    public TRHttpAsyncTask(Context context, boolean showProgress, boolean cancelable) {
        super(context, showProgress, cancelable);
    }

    @Override
    protected Result doInBackground(JSONObject... jsonObjects) {
        super.doInBackground(jsonObjects);
        JSONObject request = jsonObjects[0];
        String url = request.optString("url");
        JSONObject response = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
        // Result must be JSONObject or a supertype, since this unchecked cast only fails where the
        // listener uses the value.
        return (response == null || isCancelled()) ? null : (Result) response;
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (isCancelled()) {
            if (iListener != null) {
                iListener.fail("取消请求");
            }
            return;
        }
        if (result == null){
            if (iListener != null) {
                iListener.fail("result为空");
            }
            return;
        } else {
            if (iListener != null) {
                iListener.success(result);
            }
            return;
        }
    }

    /**
     * Optional; set it before execute, since every listener call is skipped while it is null.
     */
    public void setListener(IResponseListener<Result> iListener){
        this.iListener = iListener;
    }
}
