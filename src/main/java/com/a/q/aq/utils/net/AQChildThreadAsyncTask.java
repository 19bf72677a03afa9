package com.a.q.aq.utils.net;

import android.content.Context;

/**
 * Background work without a progress dialog.
 */
public class AQChildThreadAsyncTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {

    public AQChildThreadAsyncTask(Context context) {
        super(context, false, false);
    }
}
