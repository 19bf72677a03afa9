/*
 * Background task that posts one JSON payload to the self-check endpoint for its type and logs the
 * reply. doInBackground builds the URL from the base and the type. onPostExecute logs the result
 * unless the task was cancelled or got no result.
 */
package com.a.q.aq.check.utils.nets;

import android.content.Context;

import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.net.BaseAsyncTask;

import org.json.JSONObject;

public class UpLoadDataAsyncTask<Result> extends BaseAsyncTask<String, Void, Result> {

    private static final String TAG = UpLoadDataAsyncTask.class.getSimpleName();

    private String type;

    public UpLoadDataAsyncTask(Context context) {
        super(context);
    }

    public UpLoadDataAsyncTask(Context context, boolean needProgressDialog, boolean cancelable) {
        super(context, needProgressDialog, cancelable);
    }


    /**
     * The only constructor that sets type, which forms the URL suffix.
     */
    public UpLoadDataAsyncTask(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (isCancelled()) return;
        if (result == null) return;
        AQLogUtil.iT(TAG, type + "--result: " + result);
    }

    @Override
    protected Result doInBackground(String... args) {
        // Only the first argument is posted; any further arguments are ignored.
        String requestData = args[0];
        String url = CheckContants.URL_CHECK_URL + type;
        AQLogUtil.iT(TAG, type + "--request: " + requestData);
        JSONObject result = CheckHttpPostUtils.doHttpPostReturnJsonObject(mContext, url, requestData);
        if (result == null || this.isCancelled()) {
            return null;
        }
        // The JSONObject is returned through an unchecked cast to Result.
        return (Result) result;
    }
}
