/*
 * Callbacks for each stage of an ad, from load through show, completion, skip and close, each
 * tagged with an int type and a placeId string.
 */
package com.a.q.aq.interfaces;

/**
 * Ad callbacks handed to the game.
 */
public interface IACdAQSDKListener {

    void onLoadSuccess(int type, String placeId);

    void onLoadFail(int type, String placeId, String errMsg);

    void onShowAd(int type, String placeId);

    void onCompleteAd(int type, String placeId);

    void onSkippedVideo(int type, String placeId);

    void onCloseAd(int type, String placeId);
}
