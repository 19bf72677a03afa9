package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.domain.AQRequestBean;

import org.json.JSONObject;

/**
 * POSTs one AQRequestBean and hands the JSON reply to onPostExecute; null means a network error
 * or a cancelled task.
 */
public class AQHttpAsyncTask<T> extends BaseAsyncTask<AQRequestBean, Void, T> {

    public AQHttpAsyncTask(Context context) {
        super(context);
    }

    public AQHttpAsyncTask(Context context, boolean showProgress, boolean cancelable) {
        super(context, showProgress, cancelable);
    }

    @Override
    protected T doInBackground(AQRequestBean... requestBeans) {
        JSONObject result = AQHttpPostUtil.doHttpPostReturnJsonObject(mContext, requestBeans[0]);
        return (result == null || isCancelled()) ? null : (T) result;
    }
}
