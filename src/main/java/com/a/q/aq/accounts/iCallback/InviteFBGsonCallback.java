/*
 * Reads the body, logs it, and parses it into FBInvetedResponseResult.
 */
package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.FBInvetedResponseResult;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.utils.AQLogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

public abstract class InviteFBGsonCallback extends Callback<FBInvetedResponseResult> {

    @Override
    public FBInvetedResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        AQLogUtil.iT("InviteFBGsonCallback",body);
            // Builds a new default Gson for each response instead of using the GsonFactory
            // singleton that GsonCallback uses, so none of that instance's configuration applies
            // here.
            return new Gson().fromJson(body, FBInvetedResponseResult.class);
    }
}
