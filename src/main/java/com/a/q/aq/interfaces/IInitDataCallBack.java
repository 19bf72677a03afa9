/*
 * Result callback for ApiUtil.initData, which AQNetworkCheckModel uses to get its network
 * configuration.
 */
package com.a.q.aq.interfaces;

import com.a.q.aq.domain.InitDataBean;

public interface IInitDataCallBack {
    void onSuccess(InitDataBean dataBean);
    void onFailed(String err);
}
