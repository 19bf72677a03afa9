/*
 * Drives loading and showing of rewarded video ads through one shared instance. load records the
 * ad type bitmask, the activity and the placement ids. It then takes the ad configuration either
 * from a bundled asset or from a server request that is retried on failure. initConfigData hands
 * the resulting array to a new AdReward, which showVideo and isADReady later delegate to. A
 * listener must be set before load is called, otherwise load returns without fetching any
 * configuration.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.ad.AdReward;
import com.a.q.aq.ad.AdUtils;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQChildThreadAsyncTask;
import com.a.q.aq.utils.net.AQHttpPostUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 外部接口
 * OL Auto Ads Load/Display controller
 */
public class AQACD {
    /**
     * Maps the ad type, as a decimal string such as "2" for REWARD_VEDIO, to the placement ids
     * that loaded; isADReady checks this map before it asks the AdReward.
     */
    public HashMap<String, Set<String>> loadSussesMap = new HashMap<>();
    private static AQACD instance;
    private static final String TAG = AQACD.class.getSimpleName();
    /**
     * Bound to the main looper, so delayed configuration retries run on the UI thread.
     */
    Handler handlerGetAcdConfig = new Handler(Looper.getMainLooper());
    //激励视频
    private AdReward rewardVedioAcd;
    private IACdAQSDKListener aCdSDKListener;
    /**
     * Bit flags from ADType as passed to load; initConfigData tests them with a bitwise AND.
     */
    private int type;
    /**
     * Counts failed configuration requests; reGetServerData stops scheduling retries once the
     * count reaches 3.
     */
    private int acdRequestTime;
    /**
     * Set by load and reused by the retry path and by initConfigData, neither of which receives an
     * activity as an argument.
     */
    private Activity activity;
    private List<String> adPlacesIdList;

    /**
     * OL 广告使用的常量对应关系
     */
    public static class ADType {
        public static final int COMMON_VEDIO = 1;//开屏
        public static final int REWARD_VEDIO = 2;//激励视频
    }

    public static AQACD getInstance() {
        if (instance == null) {
            instance = new AQACD();
        }

        return instance;
    }

    public void init(final Activity activity) {
        if (aCdSDKListener == null || activity == null) {
            AQLogUtil.iT(TAG, "没有设置acd回调，不加载初始化");
            return;
        }
    }

    /**
     * 获取广告配置数据--网络配置
     */
    private void getServerData(Context context) {
        AQLogUtil.iT(TAG, "开始网络配置广告数据：");
        // doInBackground builds and posts the request, and onPostExecute branches on the JSON
        // object it returns.
        new AQChildThreadAsyncTask<Void, Void, JSONObject>(context) {
            @Override
            protected JSONObject doInBackground(Void... params) {
                AQRequestBean  requestBean = new AQRequestBean();
                requestBean.addParam("a", AQSDK.getInstance().getSDKAppID());
                requestBean.addParam("b", AQSDK.getInstance().getSubSDKAppId());
                requestBean.addParam("c", AQSDK.getInstance().getCurrChannel());
                requestBean.addParam("e", AQDeviceInfo.getVersion_code());
                requestBean.addParam("v", 1);
                requestBean.setApiUrl(AQSDK.getInstance().getOLHost() + "/z/16");
                return AQHttpPostUtil.doHttpPostReturnJsonObject(context, requestBean);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                AQLogUtil.iT(TAG, "result=" + result);
                if (result != null) {
                    // A missing resultCode defaults to -1, which falls into the retry branch like
                    // any code other than 0 or 102.
                    int resultCode = result.optInt("resultCode", -1);
                    if (resultCode == 0) {
                        JSONArray jsonArray = result.optJSONArray("result");
                        //缓存event_ip 给 event请求使用
                        String ipTmp = result.optString("ip");
                        // Cached before the array is checked, so the ip is stored even when the
                        // response holds no result array.
                        SPStoreUtil.setString(context, "event_ip", ipTmp);

                        if (jsonArray != null) {
                            initConfigData(jsonArray);
                        }
                    } else if (resultCode == 102) {
                        AQLogUtil.iT(TAG, "后台无广告配置，停止请求");
                    } else {
                        //超时或连接失败时重新请求
                        reGetServerData(activity);
                    }
                } else {
                    //超时或连接失败时重新请求
                    reGetServerData(activity);
                }
            }
        }.execute();
    }

    //请求次数<3次，每隔5s重新请求一次服务器配置数据
    private void reGetServerData(Context context) {
        // Trace: the first failure sets the count to 1 and retries, the second sets it to 2 and
        // retries again, and the third sets it to 3 and stops, so at most three requests are made.
        acdRequestTime += 1;
        if (acdRequestTime < 3) {
            handlerGetAcdConfig.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Logs the count plus one, so after the first failure it reports attempt 2.
                    AQLogUtil.iT(TAG, "第 =" + (acdRequestTime + 1) + "次请求广告配置");
                    // Uses the activity field stored by load rather than this method's context
                    // argument.
                    getServerData(activity);
                }
            }, 5 * 1000);
        } else {
            AQLogUtil.iT(TAG, "广告配置请求达3次，不再请求");
        }
    }

    /**
     * 加载接口
     *
     * @param type: ADType 广告类型，int类型
     */
    public void load(final Activity activity, int type, List<String> adPlacesIdList) {
        this.type = type;
        this.activity = activity;
        this.adPlacesIdList = adPlacesIdList;

        if (aCdSDKListener == null || activity == null) {
            AQLogUtil.iT(TAG, "没有设置acd回调，不加载");
            return;
        } else {
            AQLogUtil.iT(TAG, "广告加载 type:" + type);

            //取本地或网络配置
            if (AQSDK.getInstance().getSDKParams().getInt("LoadLocalAcdConfig") == 1) {
                JSONArray jsonArray = AdUtils.getDefaultMetaInfoOrAssetsJsonObject(activity, "androidad.json");
                AQLogUtil.iT(TAG, "load jsonData:" + jsonArray);
                initConfigData(jsonArray);
            } else {
                getServerData(activity);
            }
        }
    }

    //解析数据，按类型配置数据
    private void initConfigData(JSONArray result) {
        if (result == null) {
            AQLogUtil.iT(TAG, "acd 配置数据为空，请检查代码");
            return;
        }

        // Bit test: type 2 or 3 gives a non-zero AND with REWARD_VEDIO and builds the AdReward,
        // while type 1 gives 0 and builds nothing.
        if (((type & ADType.REWARD_VEDIO) > 0)) {
            // Each configuration pass replaces any earlier AdReward.
            rewardVedioAcd = new AdReward(activity);
            rewardVedioAcd.initConfigData(result, ADType.REWARD_VEDIO, adPlacesIdList);
        }
    }

    /**
     * 展示接口
     * 展示广告，广告视图自己添加
     */
    public void showVideo(final Activity activity, final int type, final String placeId) {
        AQLogUtil.iT(TAG, "showVideo called;  type:" + type + ",placeId:" + placeId);

        // The work is posted to the activity's UI thread, so this method returns before the ad is
        // shown; only REWARD_VEDIO is acted on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //激励视频ACD处理广告逻辑
                if (type == ADType.REWARD_VEDIO) {
                    if (rewardVedioAcd != null) {
                        AQLogUtil.iT(TAG, "rewardVedioAcd.showVideo()");
                        rewardVedioAcd.showVideo(placeId);
                    } else {
                        AQLogUtil.iT(TAG, "rewardVedioAcd is null , check the code");
                    }
                }
            }
        });
    }

    /**
     * 广告是否可展示
     *
     * @param type: ADType 广告类型，int类型
     */
    public boolean isADReady(Activity activity, int type, String placeId) {
        AQLogUtil.iT(TAG, "isADReady type:" + type + ", placeId:" + placeId + ",loadSussesMap: " + loadSussesMap);

        // Both the type key and the placement id must be in loadSussesMap before the AdReward is
        // asked; otherwise the method returns false.
        if (loadSussesMap.containsKey(type + "")) {
            Set<String> sussesIds = loadSussesMap.get(type + "");
            if (sussesIds != null && sussesIds.contains(placeId)) {
                //开屏或激励视频ACD处理广告逻辑
                if (type == ADType.REWARD_VEDIO) {
                    if (rewardVedioAcd != null) {
                        return rewardVedioAcd.isReady(placeId);
                    }
                }

                //开屏或激励视频ACD处理广告逻辑
                if (type == ADType.COMMON_VEDIO) {
                    if (rewardVedioAcd != null) {
                        return rewardVedioAcd.isReady(placeId);
                    }
                }
            } else {
                AQLogUtil.iT(TAG, "没有加载成功回调");
            }
        }

        return false;
    }

    private AQACD() {
    }

    /**
     * 回调
     */
    public IACdAQSDKListener getaCdSDKListener() {
        return aCdSDKListener;
    }

    public void setaCdSDKListener(IACdAQSDKListener acdAQSDKListener) {
        aCdSDKListener = acdAQSDKListener;
    }
}
