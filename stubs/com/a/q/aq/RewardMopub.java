/*
 * Stand-in for the rewarded-video ad service behind the "mopub" entry of the ad config (AdReward maps it
 * to this class; the project calls no ad-SDK member, so this adapter is the whole ad service): a plain
 * stand-in, no network and no video. The outcome comes from the config entry it is built with:
 * appKey "fail" makes loads fail, "skip" makes a play end skipped, anything else loads and completes.
 * All answers come on the main looper.
 */
package com.a.q.aq;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.a.q.aq.adapter.AQACdAdapter;
import com.a.q.aq.domain.ACDBean;

import java.util.HashSet;
import java.util.Set;

public class RewardMopub extends AQACdAdapter {

    private final ACDBean acdBean;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Place ids with a loaded, not yet shown video. */
    private final Set<String> loaded = new HashSet<>();

    public RewardMopub(Activity activity, ACDBean acdBean) {
        this.acdBean = acdBean;
    }

    @Override
    public void loadAd(int adtype, int time, final String placeId) {
        super.loadAd(adtype, time, placeId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("fail".equals(acdBean.getAppKey())) {
                    loaded.remove(placeId);
                    // BaseAd reads the first argument as the place id.
                    onAcdLoadFail(placeId, "no fill for " + acdBean.getRewardedVideoPlaceId());
                } else {
                    loaded.add(placeId);
                    onAcdLoadSuccess(placeId);
                }
            }
        });
    }

    @Override
    public boolean isReady(String placeId) {
        return loaded.contains(placeId);
    }

    /**
     * Start, then complete or skipped, then close, each later than the one before: BaseAd passes
     * complete to the cp at once but posts start and close, so equal delays would reorder them.
     */
    @Override
    public void showVideo(final String placeId) {
        loaded.remove(placeId);
        final boolean skip = "skip".equals(acdBean.getAppKey());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAcdStartPlay(placeId);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (skip) {
                    onAcdSkippedVideo(placeId);
                } else {
                    onAcdComplete(placeId);
                }
            }
        }, 500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAcdClose(placeId);
            }
        }, 1000);
    }
}
