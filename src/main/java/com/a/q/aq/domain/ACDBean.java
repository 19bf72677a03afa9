/*
 * A plain holder for one network's settings, with a getter and setter for every field. No setter
 * checks its value, so strings never set stay null and ints never set stay 0.
 */
package com.a.q.aq.domain;

/**
 * One ad network entry of the ad config.
 */
public class ACDBean {

    private String name;
    private String appId;
    private String appKey;
    private String normalVideoPlaceId;
    private String rewardedVideoPlaceId;
    private int priority;
    private int time;

    public ACDBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getNormalVideoPlaceId() {
        return normalVideoPlaceId;
    }

    public void setNormalVideoPlaceId(String normalVideoPlaceId) {
        this.normalVideoPlaceId = normalVideoPlaceId;
    }

    public String getRewardedVideoPlaceId() {
        return rewardedVideoPlaceId;
    }

    public void setRewardedVideoPlaceId(String rewardedVideoPlaceId) {
        this.rewardedVideoPlaceId = rewardedVideoPlaceId;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Leaves appKey out of the string, so logging the bean does not print the key; every other
     * field is included.
     */
    @Override
    public String toString() {
        return "ACDBean{name=" + name + ", appId=" + appId + ", normalVideoPlaceId=" + normalVideoPlaceId
                + ", rewardedVideoPlaceId=" + rewardedVideoPlaceId + ", priority=" + priority + ", time=" + time + "}";
    }
}
