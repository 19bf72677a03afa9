/*
 * Sharing plugin contract of type 4: an init call and a share call that reports through
 * AQShare.ShareCallback.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.plugins.AQShare;

public interface IShare {
    int PLUGIN_TYPE = 4;
    void init();
    void share(AQShareParams shareParams, AQShare.ShareCallback shareCallback);

}
