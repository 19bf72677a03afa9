/*
 * Base ad adapter whose load and play methods do nothing, and which forwards ad lifecycle events
 * to one registered listener. loadAd only records the ad type. Each protected onAcd helper passes
 * that stored type and a message to the listener, and does nothing while no listener is set. The
 * type reported with each event is whatever the latest loadAd call stored, or 0 before any call.
 */
package com.a.q.aq.adapter;

import android.view.ViewGroup;

import com.a.q.aq.interfaces.IACd;
import com.a.q.aq.interfaces.IACdAQSDKListener;

public class AQACdAdapter implements IACd {

    private static final String TAG = AQACdAdapter.class.getSimpleName();
    private IACdAQSDKListener acdListener;
    /**
     * Written only by loadAd and read by all six event helpers; it starts at 0.
     */
    private int adType;

    @Override
    public void loadAdBanner(ViewGroup adContainer) {

    }

    @Override
    public void loadAcdDirectly() {

    }

    /**
     * Always reports ready; the String parameter is never read and hides the int field of the same
     * name.
     */
    public boolean isReady(String adType) {
        return true;
    }

    @Override
    public void showVideo(String position) {
    }

    @Override
    public void loadAd(int  adtype, int time, String placeId) {
        // The time and placeId arguments are ignored; no load is started here.
        adType = adtype;
    }

    public IACdAQSDKListener getAcdListener() {
        return acdListener;
    }

    public void setAcdListener(IACdAQSDKListener acdListener) {
        this.acdListener = acdListener;
    }

    protected void onAcdLoadSuccess(String msg) {
        if(acdListener != null) {
            acdListener.onLoadSuccess( adType, msg);
        }
    }

    protected void onAcdLoadFail(String code, String msg) {
        if(acdListener != null) {
            acdListener.onLoadFail( adType, code, msg);
        }
    }

    protected void onAcdStartPlay(String msg) {
        if(acdListener != null) {
            acdListener.onShowAd( adType, msg);
        }
    }

    protected void onAcdClose(String msg) {
        if(acdListener != null) {
            acdListener.onCloseAd( adType, msg);
        }
    }

    protected void onAcdComplete(String msg) {
        if(acdListener != null) {
            acdListener.onCompleteAd( adType, msg);
        }
    }

    protected void onAcdSkippedVideo(String msg) {
        if(acdListener != null) {
            acdListener.onSkippedVideo( adType, msg);
        }
    }


}
