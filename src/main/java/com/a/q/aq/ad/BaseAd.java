/*
 * Runs ad mediation for one ad type across a set of placement ids. Each placement has an ordered
 * list of ad beans, and one adapter per bean name is created and cached, so one bean at a time is
 * preloaded and later shown. initConfigData must run first: it stores the server config, drops
 * saved rotation state when that config changed, builds the placement map and starts a preload for
 * each placement. Per-placement rotation state (index, show count, fail count, load flag) is saved
 * in shared preferences and is reread and rewritten around every load, failure and show. Adapters
 * report through adListener, which retries failed loads on the next bean and preloads again after
 * a close, while the onAcd* methods pass events on to the listener held by AQACD.
 */
package com.a.q.aq.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Subclasses supply initData, called from the constructor, and initAcd, which returns the adapter
 * for a bean. preloadAcd does not cache what initAcd returns; loadAcdObj is what puts adapters
 * into mapAcdAdapter.
 */
public abstract class BaseAd extends AQACdAdapter
{
    /**
     * 1.负责管理缓存广告集合
     * 2.负责管理当前广告位加载广告类
     * 3.负责管理广告的初始化和加载以及播放
     */
    public static final String ADMOB = "admob";
    public static final String FB = "facebook";
    public static final String MOPUB = "mopub";
    public static final String IRONSOURCE = "ironsource";
    public static final String TOPON = "topon";

    List<String> adPlacesIdList;
    JSONArray mJsonArray;
    /**
     * Ad type of this instance. It is passed in every listener callback and, as a string, keys
     * this instance's placement set in AQACD.loadSussesMap.
     */
    int type;
    protected final String TAG = getClass().getSimpleName();
    /**
     * 存储广告位，广告BEAN的集合
     */
    protected String configDataKey = "configDataKey";
    /**
     * 展示过的广告数据集合
     */
    protected String videoShowedData ="videoShowedData";
    /**
     * 加载类对象缓存集合
     */

    HashMap<String, HashMap<String, AQACdAdapter>> mapAcdAdapter = new HashMap<>();
    /**
     * 已通知 cp 加载成功的广告位
     */
    private Set<String> placeIdSet = new HashSet<>();
    /**
     * Consecutive load failures that end a retry run: the fifth failure is reported and the saved
     * count goes back to 0.
     */
    int loadFailMaxTime = 5;
    /**
     * Main-thread handler used for the 2-second delayed loads and for posting most listener
     * callbacks.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Maps each placement id to its ordered bean list and is replaced by initAD; a position in a
     * list is the rotation index kept in the saved AdLocal. mapAcdAdapter caches adapters as
     * placement id to bean name to adapter, and placeIdSet holds placements whose load success was
     * reported and that have not yet been shown.
     */
    Map<String, List<ACDBean>> map = new HashMap<>();

    public BaseAd(Activity context)
    {
        // Set before initData so that subclasses can use the activity there.
        this.mContext = context;
        initData();
    }

    Activity mContext;

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 初始化对象，已经存储到本地的广告信息
     */
    public void initConfigData(JSONArray data, int type, List<String> list)
    {
        this.mJsonArray = data;
        this.type = type;
        this.adPlacesIdList = list;
        // The saved and new configs are compared as text. Any difference, including a first run
        // where nothing is stored (null), clears saved rotation state so stale indexes can't
        // outlive a changed bean list.
        String jsonStr = SPStoreUtil.getString(mContext, configDataKey, null);
        if (!data.toString().equals(jsonStr))
        {
            AQLogUtil.iT(TAG,"服务器更新了广告配置数据");
            SPStoreUtil.remove(mContext, configDataKey);
            SPStoreUtil.remove(mContext, videoShowedData);
            SPStoreUtil.setString(mContext, configDataKey, data.toString());
        }
        else
        {
            AQLogUtil.iT(TAG,"本地数据与服务器相等，");

        }
        // Runs on both branches, so placements are preloaded whether or not the config changed.
        initAD(data, type, list);
    }

    public void initAD(JSONArray data, int type, List<String> list)
    {

        // Placements with no beans get an immediate failure report instead of a preload, and
        // preloads start in the order of list.
        map = AdUtils.getADData(data, type, list);
        for (int i = 0; i < list.size(); i++)
        {
            List<ACDBean> acdBeans = map.get(list.get(i));
            if (acdBeans != null && acdBeans.size() > 0 )
            {
                preloadAcd(acdBeans, list.get(i));
            }
            else
            {
                AQLogUtil.iT(TAG,"该位置没有配置广告：PlacesId：" + list.get(i));
                onAcdLoadFail(list.get(i), "该位置没有配置广告");
            }
        }

    }

    /**
     * synchronized only covers posting the task. The body runs on the UI thread, where it reads
     * the saved AdLocal, looks up or builds the adapter, saves the state as not loaded and
     * schedules the load.
     */
    public synchronized void preloadAcd(List<ACDBean> list, String placeId)
    {
        if (mContext != null)
        {
            mContext.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // State is read fresh inside the task, so an index just advanced by onLoadFail
                    // or showVideo is the one used.
                    AdLocal adShowData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
                    int index = adShowData.getIndex();
                    if (list == null || list.size() == 0)
                    {
                        return;
                    }
                    // The saved index can run past a shorter list, for example index 3 with two
                    // beans; it is then reset to 0 and saved.
                    if (index >= list.size())
                    {
                        adShowData.setIndex(0);
                        AdUtils.setADShowData(mContext, videoShowedData, adShowData);
                        index = 0;
                    }

                    AQLogUtil.iT(TAG,"预加载前  type:" + type + ",placeId:" + placeId + ",Name:" + list.get(index).getName() + ",Priority:" + list.get(index).getPriority() + ",index:" + index);

                    {
                        AQLogUtil.iT(TAG,"开始预加载 type:" + type + ",placeId:" + placeId + ",Name:" + list.get(index).getName() + ",Priority:" + list.get(index).getPriority() + ",index:" + index + ",normal:" + list.get(index).getNormalVideoPlaceId() + ",rewardId:" + list.get(index).getRewardedVideoPlaceId());

                        // An adapter cached under this bean's name is reused; otherwise the
                        // subclass builds one.
                        HashMap<String, AQACdAdapter> acdHashMap = mapAcdAdapter.get(placeId);
                        AQACdAdapter initACdAdapter = null;
                        if (acdHashMap != null)
                        {
                            if (acdHashMap.containsKey(list.get(index).getName()))
                            {
                                initACdAdapter = acdHashMap.get(list.get(index).getName());
                            }
                            else
                            {
                                initACdAdapter = initAcd(list.get(index), placeId);
                            }

                        }
                        else
                        {
                            initACdAdapter = initAcd(list.get(index), placeId);
                        }

                        // Marking the placement not loaded until onLoadSuccess makes isReady and
                        // showVideo fall back to bean 0 in the meantime.
                        adShowData.setAdName(list.get(index).getName());
                        adShowData.setIsloadSuccess(false);
                        AdUtils.setADShowData(mContext, videoShowedData, adShowData);

                        loadAdDelayed(initACdAdapter, placeId);
                    }
                }
            });
        }
        else
        {
            AQLogUtil.iT(TAG,"context 对象为空");
            onAcdLoadFail(placeId, "");
        }
    }

    public void loadAdDelayed(AQACdAdapter initACdAdapter, String placeId)
    {
        AQLogUtil.iT(TAG,"预加载对象initACdAdapter type：" + type + ",placeId:" + placeId);
        // A null adapter goes straight into the failure path, so it counts toward the retry limit
        // and rotates to the next bean.
        if (initACdAdapter == null)
        {
            AQLogUtil.iT(TAG,"预加载对象initACdAdapter 为空，请检查代码----------------------------------------");
            adListener.onLoadFail(type, placeId, "");
            return;
        }
        // The load runs 2000 ms later on the main thread, with loadAd given 0, 0 and the placement
        // id.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {

                initACdAdapter.loadAd(0, 0, placeId);
            }
        }, 2000);
    }


    protected abstract AQACdAdapter initAcd(ACDBean acdBean,String placeId);

    /**
     * Builds an adapter for className by reflection from the activity and the bean, then caches it
     * under placement and bean name. A name already cached keeps its old entry, and a null object
     * is not cached.
     */
    public AQACdAdapter loadAcdObj(ACDBean acdBean, String className, String placeId)
    {
        AQACdAdapter acdObj = (AQACdAdapter) AdUtils.loadObjectWithParam(className, mContext, acdBean);
        HashMap<String, AQACdAdapter> acdHashMap = mapAcdAdapter.get(placeId);
        if (acdHashMap == null)
        {
            acdHashMap = new HashMap<>();
        }
        if (acdObj != null && !acdHashMap.containsKey(acdBean.getName()))
        {
            acdHashMap.put(acdBean.getName(), acdObj);

            AQLogUtil.iT(TAG,"loadAcdObj type:" + type + ",placeId:" + placeId + ",acdBean.getName():" + acdBean.getName() + ",acdObj:" + acdObj);

            mapAcdAdapter.put(placeId, acdHashMap);
        }
        return acdObj;
    }


    /**
     * Single listener given to adapters. Every callback reads and writes the same saved AdLocal
     * for the placement, so the order of events decides the rotation state.
     */
    public IACdAQSDKListener adListener = new IACdAQSDKListener()
    {
        @Override
        public void onLoadSuccess(int type, String placeId)
        {
            AdLocal adShowData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
            adShowData.setIsloadSuccess(true);
            // Success clears the fail count, so the next run of failures gets the full retry
            // budget again.
            adShowData.setLoadFailCount(0);
            AQLogUtil.iT(TAG,"预加载成功,adShowData:" + adShowData + ",placeId：" + placeId);
            AdUtils.setADShowData(mContext, videoShowedData, adShowData);
            onAcdLoadSuccess(placeId);
        }


        @Override
        public void onLoadFail(int type, String placeId, String errMsg)
        {
            errMsg = TextUtils.isEmpty(errMsg) ? "平台异常信息为空" : errMsg;
            AdLocal adShowData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
            adShowData.setIsloadSuccess(false);
            int loadFailCount = adShowData.getLoadFailCount();
            AQLogUtil.iT(TAG,"预加载失败  placeId:" + placeId + ",name:" + adShowData.getAdName());
            // Pre-increment: saved counts 0 to 3 become 1 to 4, below 5, so the next bean is
            // tried; a saved 4 becomes 5 and ends the run. That gives four retries, and the fifth
            // failure is reported.
            if (++loadFailCount < loadFailMaxTime)
            {
                AQLogUtil.iT(TAG,"预加载失败 placeId:" + placeId + ",onLoadFail:loadFailCount++=" + loadFailCount);
                adShowData.setLoadFailCount(loadFailCount);
                adShowData.setTime(0);
                List<ACDBean> acdBeanList = map.get(placeId);
                if (acdBeanList == null)
                {
                    onAcdLoadFail(placeId, errMsg);
                    return;
                }
                // Moves to the next bean with wrap-around: with three beans, index 2 becomes 3 and
                // then 0. Time was reset above so the new bean starts its show count from zero.
                int index = adShowData.getIndex() + 1;
                index = index < acdBeanList.size() ? index : 0;
                adShowData.setIndex(index);
                adShowData.setAdName(acdBeanList.get(adShowData.getIndex()).getName());
                AdUtils.setADShowData(mContext, videoShowedData, adShowData);
                preloadAcd(acdBeanList, placeId);
            }
            else
            {
                // Only the final failure reaches the listener. The count is reset so a later
                // preload starts a fresh run of five.
                onAcdLoadFail(placeId, errMsg);
                adShowData.setLoadFailCount(0);
                AdUtils.setADShowData(mContext, videoShowedData, adShowData);

            }

        }

        @Override
        public void onCloseAd(int type, String placeId)
        {
            AQLogUtil.iT(TAG,"onCloseAd;,placeId:" + placeId);
            // After a close the next preload starts from the saved index, which showVideo has
            // already advanced once the show count was met. A placement with no list makes the
            // posted task return early.
            onAcdClose(placeId);
            //重新开始预加载
            preloadAcd(map.get(placeId), placeId);
        }

        @Override
        public void onShowAd(int type, String placeId)
        {
            onAcdStartPlay(placeId);
        }

        @Override
        public void onCompleteAd(int type, String placeId)
        {
            AQLogUtil.iT(TAG,"onCompleteAd; ,placeId:" + placeId);
            onAcdComplete(placeId);

        }

        @Override
        public void onSkippedVideo(int type, String placeId)
        {
            AQLogUtil.iT(TAG,"onSkippedVideo; ,placeId:" + placeId);
            onAcdSkippedVideo(placeId);
        }
    };

    /**
     * Asks the adapter of the bean that showVideo would play: the current rotation bean once it
     * has loaded, else the first configured one.
     */
    @Override
    public boolean isReady(String placeId)
    {
        List<ACDBean> acdBeans = map.get(placeId);
        if (acdBeans == null || acdBeans.size() < 1)
        {
            AQLogUtil.iT(TAG,"此广告位预加载异常，请检查配置placeId：" + placeId);
            return false;

        }
        AdLocal adShowData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
        // When loaded, the rotation index picks the bean, otherwise bean 0, matching the two
        // branches of showVideo.
        ACDBean acdBean = map.get(placeId).get(adShowData.isIsloadSuccess() ? adShowData.getIndex() : 0);
        if (acdBean != null)
        {
            HashMap<String, AQACdAdapter> acdHashMap = mapAcdAdapter.get(placeId);
            // The adapter map for placeId is created by the posted preload; until then nothing is ready.
            AQACdAdapter acdAdapter = acdHashMap == null ? null : acdHashMap.get(acdBean.getName());
            if (null != acdAdapter)
            {
                return acdAdapter.isReady(placeId);
            }
        }
        return false;
    }

    @Override
    public void showVideo(String placeId)
    {
        List<ACDBean> acdBeans = map.get(placeId);
        if (acdBeans == null || acdBeans.size() < 1)
        {
            AQLogUtil.iT(TAG,"此广告位预加载异常，请检查配置placeId：" + placeId);
            return;
        }
        // The readiness check goes through AQACD; if it returns false, nothing is shown and no
        // state changes.
        if (!AQACD.getInstance().isADReady(mContext, type, placeId))
        {
            AQLogUtil.iT(TAG,"isADReady 为false ，无法播放placeId：" + placeId);
            return;
        }
        // loadSussesMap holds this same set object, so removing the placement here also stops it
        // counting as loaded there.
        placeIdSet.remove(placeId);
        AdLocal adShowData = AdUtils.getADShowData(mContext, videoShowedData, placeId);
        AQLogUtil.iT(TAG,"播放:" + adShowData);
        // The loaded branch plays the bean at the saved index and counts the show. With a bean
        // getTime() of 2 and saved time 0, the first show stores time 1, and the second reaches 2,
        // moves to the next bean (wrapping to 0) and resets time.
        if (adShowData.isIsloadSuccess())
        {
            int index = adShowData.getIndex();
            int time = adShowData.getTime();
            ACDBean acdBean = map.get(placeId).get(index);
            AQLogUtil.iT(TAG,"播放 obj:" + acdBean);
            if (acdBean != null)
            {
                time++;
                AQACdAdapter aqAcdAdapter = mapAcdAdapter.get(placeId).get(acdBean.getName());
                if (null == aqAcdAdapter)
                {
                    AQLogUtil.iT(TAG,"播放对象为空异常");
                    return;
                }
                aqAcdAdapter.showVideo(placeId);

            }
            // 同一广告播放次数达到配置值后轮询到下一个
            if (time >= acdBean.getTime())
            {
                index++;
                index = index >= map.get(placeId).size() ? 0 : index;
                AQLogUtil.iT(TAG,"index:" + index);
                adShowData.setIndex(index);
                adShowData.setTime(0);
            }
            else
            {
                adShowData.setTime(time);
            }
            adShowData.setAdName(map.get(placeId).get(index).getName());
            // Saved as not loaded, so until the next preload succeeds isReady and showVideo use
            // bean 0.
            adShowData.setIsloadSuccess(false);
            AdUtils.setADShowData(mContext, videoShowedData, adShowData);

        }
        else
        {
            // When not loaded, bean 0's adapter plays and the rotation state is left as it was.
            AQLogUtil.iT(TAG,"缓存未加载成功，默认播放第一个");
            ACDBean acdBean = map.get(placeId).get(0);
            if (acdBean != null)
            {
                AQACdAdapter aqAcdAdapter = mapAcdAdapter.get(placeId).get(acdBean.getName());
                if (null == aqAcdAdapter)
                {
                    AQLogUtil.iT(TAG,"播放对象为空异常");
                    return;
                }
                aqAcdAdapter.showVideo(placeId);
            }
            else
            {
                AQLogUtil.iT(TAG,"播放参数配置对象为空异常");
            }

        }


    }

    /**
     * 传递acd加载成功到cp
     */
    @Override
    protected void onAcdLoadSuccess(String placeId)
    {
        // With no listener nothing is recorded, and placeIdSet is left unchanged too.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            // The set object is registered once per type, so later adds and removes show through
            // that map entry.
            if (!AQACD.getInstance().loadSussesMap.containsKey("" + type))
            {
                AQACD.getInstance().loadSussesMap.put("" + type, placeIdSet);
            }
            AQLogUtil.iT(TAG,"onAcdLoadSuccessToCP--placeId:" + placeId);
            placeIdSet.add(placeId);
            // Unlike most of the forwards, this call is made directly on the caller's thread
            // instead of being posted.
            AQACD.getInstance().getaCdSDKListener().onLoadSuccess(type, placeId);
        }
        else
        {
            AQLogUtil.iT(TAG,"cp回调为空:" + placeId);
        }

    }

    /**
     * 传递acd加载失败到cp
     */
    @Override
    protected void onAcdLoadFail(final String placeId, final String errMeg)
    {
        AQLogUtil.iT(TAG,"placeId ---" + placeId);
        AQLogUtil.iT(TAG,"errMeg  ---" +errMeg);
        // The listener call is posted to the main thread; with no listener the failure is only
        // logged.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    TextUtils.isEmpty(errMeg);
                    AQACD.getInstance().getaCdSDKListener().onLoadFail(type, placeId, errMeg);
                }
            });


        }
    }


    /**
     * onAcdClose
     */
    @Override
    protected void onAcdClose(final String placeId)
    {
        // Posted to the main thread, so the listener sees the close after the current main-thread
        // work finishes.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    AQACD.getInstance().getaCdSDKListener().onCloseAd(type, placeId);
                }
            });
        }
    }


    /**
     * onShowAd
     */
    @Override
    protected void onAcdStartPlay(final String placeId)
    {
        // Posted to the main thread in the same way as close and skip.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    AQACD.getInstance().getaCdSDKListener().onShowAd(type, placeId);
                }
            });
        }
    }

    /**
     * onCompleteAd
     */
    @Override
    protected void onAcdComplete(String placeId)
    {
        // Called directly rather than posted, on whichever thread the adapter reports from.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            AQACD.getInstance().getaCdSDKListener().onCompleteAd(type, placeId);
        }
    }

    /**
     * onSkippedVideo
     */
    @Override
    protected void onAcdSkippedVideo(final String placeId)
    {
        // Posted to the main thread in the same way as close and show.
        if (AQACD.getInstance().getaCdSDKListener() != null)
        {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    AQACD.getInstance().getaCdSDKListener().onSkippedVideo(type, placeId);
                }
            });
        }
    }


}
