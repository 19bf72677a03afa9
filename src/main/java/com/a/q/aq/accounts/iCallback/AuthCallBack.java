/*
 * Reports authentication success, with a JSON payload and status number, or failure.
 */
package com.a.q.aq.accounts.iCallback;

import org.json.JSONObject;

public interface AuthCallBack {

    void authSuccess(JSONObject jsonObject, int user_auth_status_number);
    void authFailed();

}
