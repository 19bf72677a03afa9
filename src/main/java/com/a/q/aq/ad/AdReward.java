/*
 * Builds rewarded-video ad adapters by mapping the config's provider name to a class name through
 * a fixed table and loading that class with loadAcdObj. A config without an app id, or with a name
 * missing from the table, yields null and gets no listener.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.utils.AQLogUtil;

import java.util.HashMap;

public class AdReward extends BaseAd {

    /**
     * Maps provider name, as returned by ACDBean.getName, to the adapter class name; lookup is an
     * exact, case-sensitive match.
     */
    private static HashMap<String, String> adPlatFormMap = new HashMap<>();

    static {
        adPlatFormMap.put("ironsource", "com.a.q.aq.RewardIronsource");
        adPlatFormMap.put("topon", "com.a.q.aq.RewardTopon");
        adPlatFormMap.put("mopub", "com.a.q.aq.RewardMopub");
    }

    public AdReward(Activity activity) {
        super(activity);
    }

    @Override
    protected void initData() {
        videoShowedData = "videoShowedData_rv";
    }


    @Override
    public AQACdAdapter initAcd(ACDBean acdBean, String placeID) {
        AQLogUtil.iT(TAG, "initAcd Name=" + acdBean.getName());
        if (TextUtils.isEmpty(acdBean.getAppId())) {
            AQLogUtil.iT(TAG, acdBean.getName() + " appid 为空，请检查配置");
            return null;
        }
        AQACdAdapter adapter = null;
        String className = adPlatFormMap.get(acdBean.getName());
        if (!TextUtils.isEmpty(className)) {
            adapter = loadAcdObj(acdBean, className, placeID);
        } else {
            AQLogUtil.iT(TAG, acdBean.getName() + " 对应的实现map没有配置，请检查adPlatFormMap 列表");
        }
        if (adapter != null) {
            adapter.setAcdListener(adListener);
        }
        return adapter;
    }

}
