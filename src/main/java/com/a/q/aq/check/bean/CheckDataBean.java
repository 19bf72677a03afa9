/*
 * Collects one self-check record and turns it into a JSON string for upload. A constructor stamps
 * the game, sub, channel and device identifiers from the AQSDK singleton, plus a timestamp in
 * seconds. Callers then set the public fields or add loose entries to three maps. toJson copies
 * the platform-level fields into the top-level map and the event fields into the content map. It
 * then nests content and otherContent inside the top-level map and serializes it. Null values are
 * never stored, so unset fields do not appear in the output.
 */
package com.a.q.aq.check.bean;

import android.text.TextUtils;

import com.a.q.aq.check.constants.CheckContants;
import com.a.q.aq.plugins.AQSDK;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckDataBean {

    /**
     * Top-level fields: toJson writes them straight into the outer JSON object, beside platform,
     * content and otherContent.
     */
    public String platformName;
    public String platformID;
    public String gameID;
    public String subID;
    public String channelID;
    public String deviceID;
    public String time;
    public String eventType;


    /**
     * Per-event fields: toJson writes these into the nested content object, not the top level.
     */
    public String type;
    public String uid;
    public String token;
    public String currency;
    public String price;
    public String orderID;
    public String interfaceNumber;
    public String interfaceName;
    public String resultCode;
    public String message;
    public String callback;
    public String productID;
    public String productName;
    public String extension;
    public String zoneID;
    public String zoneName;
    public String serverID;
    public String serverName;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public String rolePower;
    public String roleCreateTime;
    public String roleVipLevel;
    public String roleIngot;
    public String guildID;
    public String guildName;
    public String professionID;
    public String professionName;
    public String roleGender;
    public String friendCount;
    public String eventName;

    /**
     * These maps are filled both by the add methods and by toJson, and they keep their entries
     * across calls. toJson writes field values after any added entries, so a non-null field wins
     * over an entry added under the same key.
     */
    protected HashMap<String, Object> paramMaps = new HashMap<>();
    protected HashMap<String, Object> contentMaps = new HashMap<>();
    protected HashMap<String, Object> otherContentMaps = new HashMap<>();

    public CheckDataBean() {
        // Values are read once, here, so the bean keeps whatever the SDK returned at construction
        // time.
        gameID = String.valueOf(AQSDK.getInstance().getSDKAppID());
        subID = String.valueOf(AQSDK.getInstance().getSubSDKAppId());
        channelID = String.valueOf(AQSDK.getInstance().getCurrChannel());
        deviceID = AQSDK.getInstance().getAID();
        // Whole seconds, truncated: 12345678 ms becomes "12345".
        time = String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public CheckDataBean(String platformName, String platformID) {
        this.platformName = platformName;
        this.platformID = platformID;

        gameID = String.valueOf(AQSDK.getInstance().getSDKAppID());
        subID = String.valueOf(AQSDK.getInstance().getSubSDKAppId());
        channelID = String.valueOf(AQSDK.getInstance().getCurrChannel());
        deviceID = AQSDK.getInstance().getAID();
        time = String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Goes into the top-level object. Null values and null or empty keys are silently ignored.
     */
    public void addParam(String key, Object value) {
        putNotNull(key, value);
    }

    public Object getParam(String key) {
        return paramMaps.get(key);
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void addContentParam(String key, Object value) {
        contentPutNotNull(key, value);
    }

    public Object getContentParam(String key) {
        return contentMaps.get(key);
    }

    /**
     * Entries end up under otherContent, which toJson always emits, as an empty object when
     * nothing was added.
     */
    public void addOtherContentParams(String key, Object value) {
        otherContentPutNotNull(key, value);
    }

    public Object getOtherContentParam(String key) {
        return otherContentMaps.get(key);
    }

    /**
     * Mutates the maps on every call, so repeated calls rewrite the same entries. A field set back
     * to null after a call keeps its earlier value in the map, because nulls are skipped rather
     * than removed.
     */
    public String toJson() {
        // platform is always the string 1.
        putNotNull(CheckContants.PLATFORM, "1");
        putNotNull(CheckContants.PLATFORM_NAME, platformName);
        putNotNull(CheckContants.PLATFORM_ID, platformID);
        putNotNull(CheckContants.GAME_ID, gameID);
        putNotNull(CheckContants.SUB_ID, subID);
        putNotNull(CheckContants.CHANNEL_ID, channelID);
        putNotNull(CheckContants.DEVICE_ID, deviceID);
        putNotNull(CheckContants.TIME, time);
        putNotNull(CheckContants.EVENT_TYPE, eventType);

        contentPutNotNull(CheckContants.TYPE, type);
        contentPutNotNull(CheckContants.UID, uid);
        contentPutNotNull(CheckContants.TOKEN, token);
        contentPutNotNull(CheckContants.CURRENCY, currency);
        contentPutNotNull(CheckContants.PRICE, price);
        contentPutNotNull(CheckContants.ORDER_ID, orderID);
        contentPutNotNull(CheckContants.INTERFACE_NUMBER, interfaceNumber);
        contentPutNotNull(CheckContants.INTERFACE_NAME, interfaceName);
        contentPutNotNull(CheckContants.RESULT_CODE, resultCode);
        contentPutNotNull(CheckContants.MESSAGE, message);
        contentPutNotNull(CheckContants.CALLBACK, callback);
        contentPutNotNull(CheckContants.PRODUCT_ID, productID);
        contentPutNotNull(CheckContants.PRODUCT_NAME, productName);
        contentPutNotNull(CheckContants.EXTENSION, extension);
        contentPutNotNull(CheckContants.ZONE_ID, zoneID);
        contentPutNotNull(CheckContants.ZONE_NAME, zoneName);
        contentPutNotNull(CheckContants.SERVER_ID, serverID);
        contentPutNotNull(CheckContants.SERVER_NAME, serverName);
        contentPutNotNull(CheckContants.ROLE_ID, roleID);
        contentPutNotNull(CheckContants.ROLE_NAME, roleName);
        contentPutNotNull(CheckContants.ROLE_LEVEL, roleLevel);
        contentPutNotNull(CheckContants.ROLE_POWER, rolePower);
        contentPutNotNull(CheckContants.ROLE_CREATE_TIME, roleCreateTime);
        contentPutNotNull(CheckContants.ROLE_VIP_LEVEL, roleVipLevel);
        contentPutNotNull(CheckContants.ROLE_INGOT, roleIngot);
        contentPutNotNull(CheckContants.GUILD_ID, guildID);
        contentPutNotNull(CheckContants.GUILD_NAME, guildName);
        contentPutNotNull(CheckContants.PROFESSION_ID, professionID);
        contentPutNotNull(CheckContants.PROFESSION_NAME, professionName);
        contentPutNotNull(CheckContants.ROLE_GENDER, roleGender);
        contentPutNotNull(CheckContants.FRIEND_COUNT, friendCount);
        contentPutNotNull(CheckContants.EVENT_NAME, eventName);

        // The maps themselves are stored here, and JSONObject turns them into nested objects when
        // serializing. Both keys are always present because the maps are never null.
        putNotNull(CheckContants.CONTENT, contentMaps);
        putNotNull(CheckContants.OTHER_CONTENT, otherContentMaps);

        return new JSONObject(paramMaps).toString();
    }

    private void putNotNull(String key, Object value) {
        // Empty-string values pass this check; only null values and null or empty keys are
        // dropped.
        if (!TextUtils.isEmpty(key) && value != null) {
            paramMaps.put(key, value);
        }
    }

    private void contentPutNotNull(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            contentMaps.put(key, value);
        }
    }

    private void otherContentPutNotNull(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            otherContentMaps.put(key, value);
        }
    }
}
