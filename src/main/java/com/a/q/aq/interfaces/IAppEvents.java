/*
 * Reports analytics events to a plugin of type 7. These cover initialization, the payment start,
 * success and failure with their AQPayParams, login and registration with the method used, exit,
 * ad clicks and impressions, and custom events.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;

import org.json.JSONObject;

public interface IAppEvents {

    int PLUGIN_TYPE = 7;

    void init();

    void paySucess(AQPayParams payParams);

    void payStart(AQPayParams payParams);

    void payFail(AQPayParams payParams);

    void login(String loginWay);

    void register(String regWay);

    void exit();

    void onAdClick(String adType);

    void onImpression(String eventCategory, JSONObject data);

    /**
     * Custom events come in two overloads, one keyed by an ID string and the other by
     * ReloInfoData.
     */
    void setEvent(String eventID);

    void setEvent(ReloInfoData reloInfoData);

    void toOLStore();

}
