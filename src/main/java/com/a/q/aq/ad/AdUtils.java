/*
 * Helpers for the ad code: reading a JSON array config from META-INF or assets, building adapters
 * by reflection, and keeping per-day show state in SPStoreUtil. Show state lives under one key as
 * a JSON object keyed by today's yyyyMMdd string, each day holding one AdLocal object per place
 * id. getADShowData removes the key when today's entry is absent, which discards earlier days.
 * getADData turns the config array into a priority-sorted ACDBean list per place id.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKUtils;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUtils {

    /**
     * 获取meta-inf 或则assets 的数据
     */
    public static JSONArray getDefaultMetaInfoOrAssetsJsonObject(Context mainActivity, String placeId) {
        // META-INF is read first and assets only when it returns null; JSON that fails to parse
        // from either source yields null, the same as a missing config.
        String gamePersonalJsonData = SDKUtils.get_META_INF_Configs(mainActivity, placeId);
        if (gamePersonalJsonData == null) {
            AQLogUtil.iT("", "read Asset/" + placeId);
            gamePersonalJsonData = SDKUtils.getAssetConfigs(mainActivity, placeId);
        }
        if (gamePersonalJsonData != null) {
            try {
                JSONArray json = new JSONArray(gamePersonalJsonData);
                AQLogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");

                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        AQLogUtil.iT("", "return getGamePersonal null ,,,,");
        return null;
    }

    /**
     * The class needs a public constructor taking exactly (Activity, ACDBean). Any reflection
     * failure, including a missing class or an exception thrown by the constructor, is logged and
     * yields null instead of propagating.
     */
    public static Object loadObjectWithParam(String className, Activity mainActivity, ACDBean acd) {
        AQLogUtil.iT("PluginFactory-loadObject", className);
        Object ret = null;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz
                    .getConstructor(Activity.class, ACDBean.class);
            ret = constructor.newInstance(mainActivity, acd);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            AQLogUtil.iT("找不到类:", className);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Eight-digit year, month, day string in the device's default time zone, so the key changes at
     * local midnight.
     */
    public static String getTodayKey() {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");
        return dfs.format(new Date());
    }

    /**
     * Reads the stored object, sets today's entry for adLocal's place id to adLocal.toJson, and
     * writes the whole object back. Nothing is written when the place id is empty. Entries for
     * other days are kept until getADShowData removes the key.
     */
    public static void setADShowData(Context context, String key, AdLocal adLocal) {
        AQLogUtil.iT("", "key:" + key + ",adLocal:" + adLocal);
        String adlocalstr = SPStoreUtil.getString(context, key, "");
        JSONObject alljson = null;
        if (TextUtils.isEmpty(adlocalstr)) {
            alljson = new JSONObject();
        } else {
            try {
                alljson = new JSONObject(adlocalstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            JSONObject adPlaceJson = alljson.optJSONObject(getTodayKey());
            if (adPlaceJson == null) {
                adPlaceJson = new JSONObject();
            } else {
                adPlaceJson = alljson.optJSONObject(getTodayKey());
            }
            String placeId = adLocal.getPlaceId();
            if (!TextUtils.isEmpty(placeId)) {
                adPlaceJson.put(placeId, adLocal.toJson());
                alljson.put(getTodayKey(), adPlaceJson);
                SPStoreUtil.setString(context, key, alljson.toString());
            }
            AQLogUtil.iT("1111", "key:" + key + "," + SPStoreUtil.getString(context, key, ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns an AdLocal carrying placeId. Stored fields are copied only when today's entry
     * holds an object for that place; missing fields default to 0, empty string and false through
     * the opt getters.
     */
    public static AdLocal getADShowData(Context context, String key, String placeId) {
        AQLogUtil.iT("", "key:" + key + ",placeId:" + placeId);
        AdLocal adLocal = new AdLocal();
        adLocal.setPlaceId(placeId);
        String adlocalstr = SPStoreUtil.getString(context, key, "");
        if (TextUtils.isEmpty(adlocalstr)) {
            return adLocal;
        }
        JSONObject alljson = null;
        try {
            alljson = new JSONObject(adlocalstr);
            JSONObject adPlaceJson = alljson.optJSONObject(getTodayKey());
            if (adPlaceJson != null) {
                JSONObject placeJson = adPlaceJson.optJSONObject(placeId);
                if (placeJson != null) {
                    adLocal.setIndex(placeJson.optInt("index"));
                    adLocal.setTime(placeJson.optInt("time"));
                    adLocal.setLoadFailCount(placeJson.optInt("loadFailCount"));
                    adLocal.setAdName(placeJson.optString("adName"));
                    adLocal.setIsloadSuccess(placeJson.optBoolean("isloadSuccess"));
                }
            } else {
                // No entry for today means every stored entry is from an earlier day, so the whole
                // key is removed.
                SPStoreUtil.remove(context, key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return adLocal;
    }

    /**
     * 获取广告配置数据
     *
     * @param type         显示广告类型
     * @param placeIds     显示广告placeId
     */
    public static Map<String, List<ACDBean>> getADData(JSONArray adConfigs, int type, List<String> placeIds) {
        // For each place id, scans every config object for the field normalVideoPlaceId followed
        // by the id when type is 1, and otherwise rewardedVideoPlaceId followed by the id. Configs
        // where that field is missing or empty are skipped. Example: id "2" with type 1 reads
        // normalVideoPlaceId2. Each id gets its own list, so an id that matches no config maps to
        // an empty list.
        Map<String, List<ACDBean>> placeDatas = new HashMap<>();
        for (int i = 0; i < placeIds.size(); i++) {
            List<ACDBean> acdBeans = new ArrayList<>();
            for (int j = 0; j < adConfigs.length(); j++) {
                try {
                    JSONObject jsonObject = adConfigs.getJSONObject(j);
                    String placeId;
                    if (type == 1) {
                        placeId = jsonObject.optString("normalVideoPlaceId" + placeIds.get(i));
                    } else {
                        placeId = jsonObject.optString("rewardedVideoPlaceId" + placeIds.get(i));
                    }
                    if (!TextUtils.isEmpty(placeId)) {
                        ACDBean acdBean = new ACDBean();
                        if (type == 1) {
                            acdBean.setNormalVideoPlaceId(placeId);
                        } else {
                            acdBean.setRewardedVideoPlaceId(placeId);

                        }
                        acdBean.setAppId(jsonObject.optString("appId"));
                        acdBean.setAppKey(jsonObject.optString("appKey"));
                        acdBean.setName(jsonObject.optString("name"));
                        acdBean.setPriority(jsonObject.optInt("priority"));
                        acdBean.setTime(jsonObject.optInt("time"));
                        acdBeans.add(acdBean);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Collections.sort is stable, so configs with equal priority keep their order from the
            // array.
            Collections.sort(acdBeans, new AdSort());
            placeDatas.put(placeIds.get(i), acdBeans);
        }
        return placeDatas;
    }

    /**
     * Returns fixed built-in data instead of parsed config: one mopub entry in a single list
     * instance, shared under the first place id and under that id with suffixes 1 through 5.
     * placeIds must hold at least one element.
     */
    public static Map<String, List<ACDBean>> getADData2(List<String> placeIds) {
        Map<String, List<ACDBean>> placeDatas = new HashMap<>();
        List<ACDBean> acdBeans = new ArrayList<>();
        ACDBean acdBean = new ACDBean();
        acdBean.setRewardedVideoPlaceId("5551");
        acdBean.setAppId("ppp");
        acdBean.setAppKey("ppp");
        acdBean.setName("mopub");
        acdBean.setPriority(1);
        acdBean.setTime(10);
        acdBeans.add(acdBean);
        placeDatas.put(placeIds.get(0), acdBeans);
        placeDatas.put(placeIds.get(0) + "1", acdBeans);
        placeDatas.put(placeIds.get(0) + "2", acdBeans);
        placeDatas.put(placeIds.get(0) + "3", acdBeans);
        placeDatas.put(placeIds.get(0) + "4", acdBeans);
        placeDatas.put(placeIds.get(0) + "5", acdBeans);
        return placeDatas;
    }
}
