/*
 * Callback that receives a currency result as a JSON object.
 */
package com.a.q.aq.interfaces;

import org.json.JSONObject;

public interface ICurrencyListener {

    void onCurrencySuccess(JSONObject currency);
}
