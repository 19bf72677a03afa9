/*
 * Request subclass whose toJson yields the same map JSON as its parent.
 */
package com.a.q.aq.domain;

import org.json.JSONObject;

public class AQRoleDataRequestBean extends AQRequestBean {

    @Override
    public String toJson() {
        return new JSONObject(paramMaps).toString();
    }
}
