package com.a.q.aq.accounts.utils;

import android.content.Context;

import com.a.q.aq.accounts.iCallback.IResponseListener;
import com.a.q.aq.utils.net.AQHttpPostUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

public class TRHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject,Void,Result> {
    private IResponseListener<Result> iListener;
    public TRHttpAsyncTask(Context context) {
        super(context, true, false);
    }

    public TRHttpAsyncTask(Context context, boolean showProgress, boolean cancelable) {
        super(context, showProgress, cancelable);
    }

    @Override
    protected Result doInBackground(JSONObject... jsonObjects) {
        super.doInBackground(jsonObjects);
        JSONObject jsonObject1 = jsonObjects[0];
        String url = jsonObject1.optString("url");
        JSONObject jsonObject = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, jsonObject1.toString());
        return (jsonObject == null || isCancelled()) ? null : (Result) jsonObject;
    }

    @Override
    protected void onPostExecute(Result jsonObject) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (isCancelled()) {
            if (iListener != null) {
                iListener.fail("取消请求");
            }
            return;
        }
        if (jsonObject == null){
            if (iListener != null) {
                iListener.fail("result为空");
            }
            return;
        } else {
            if (iListener != null) {
                iListener.success(jsonObject);
            }
            return;
        }
    }

    public void setListener(IResponseListener<Result> iListener){
        this.iListener = iListener;
    }
}
