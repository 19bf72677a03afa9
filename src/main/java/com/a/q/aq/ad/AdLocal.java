package com.a.q.aq.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotation state of one ad place for today, saved in SP by AdUtils.setADShowData.
 */
public class AdLocal {

    /**
     * Not written by toJson; it is the key this object is saved under.
     */
    private String placeId;
    /** Position of the current bean in the place's bean list. */
    private int index;
    /** Plays of the current bean so far. */
    private int time;
    private int loadFailCount;
    private String adName;
    private boolean isloadSuccess;

    public AdLocal() {
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLoadFailCount() {
        return loadFailCount;
    }

    public void setLoadFailCount(int loadFailCount) {
        this.loadFailCount = loadFailCount;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public boolean isIsloadSuccess() {
        return isloadSuccess;
    }

    public void setIsloadSuccess(boolean isloadSuccess) {
        this.isloadSuccess = isloadSuccess;
    }

    /**
     * The keys read back by AdUtils.getADShowData; placeId is the key this object is stored under.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("time", time);
            json.put("loadFailCount", loadFailCount);
            // A null adName leaves the key out instead of storing null.
            json.put("adName", adName);
            json.put("isloadSuccess", isloadSuccess);
        } catch (JSONException e) {
            // Only logged; the object is returned with whatever was put before the failure.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        // placeId is added here because toJson leaves it out.
        return "AdLocal{placeId=" + placeId + ", " + toJson() + "}";
    }
}
