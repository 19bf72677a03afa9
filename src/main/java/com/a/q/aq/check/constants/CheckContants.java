/*
 * Shared string constants for the self-check upload: the base endpoint, result codes, the check
 * types that select the endpoint path, and the JSON keys that CheckDataBean writes. URL_CHECK_URL
 * is computed once, when this class is first loaded, from AQSDKParams.getCheckURL(), so a check
 * URL set after that point is not picked up. The upload task appends a check type to it, giving
 * for example the base followed by "/selfCheck/api/event".
 */
package com.a.q.aq.check.constants;

import com.a.q.aq.domain.AQSDKParams;

public class CheckContants {

    /******************************************************************************************
     ** check url
     */
    public static final String URL_CHECK_URL = AQSDKParams.getCheckURL() + "/selfCheck/api/";

    /******************************************************************************************
     ** result code
     */
    public static final String RESULT_FAIL = "0";
    /**
     * Result codes are strings, matching the String resultCode field of CheckDataBean. The HTTP
     * helper instead writes an integer -1 under the same key for local failures.
     */
    public static final String RESULT_OK = "1";


    /******************************************************************************************
     *** check type
     */
    public static final String CHECK_TYPE_THIRD = "parter";
    /**
     * Each check type, including CHECK_TYPE_THIRD above, is appended verbatim as the last path
     * segment of the upload URL. Its exact spelling therefore decides which endpoint receives the
     * data.
     */
    public static final String CHECK_TYPE_EVENT = "event";
    public static final String CHECK_TYPE_PAY = "payparam";
    public static final String CHECK_TYPE_INTERFACE = "interface";

    /******************************************************************************************
     ** Parameters
     */
    public static final String PLATFORM = "platform";
    /**
     * Keys of the top-level JSON object built by CheckDataBean.toJson, together with PLATFORM
     * above.
     */
    public static final String PLATFORM_NAME = "platformName";
    public static final String PLATFORM_ID = "platformID";
    public static final String GAME_ID = "gameID";
    public static final String SUB_ID = "subID";
    public static final String CHANNEL_ID = "channelID";
    public static final String DEVICE_ID = "deviceID";
    public static final String TIME = "time";
    public static final String EVENT_TYPE = "eventType";

    /**
     * Keys used inside the nested content object.
     */
    public static final String TYPE = "type";
    /**
     * Unlike its neighbours this key is all upper case; changing it changes the JSON the server
     * receives.
     */
    public static final String UID = "UID";
    public static final String TOKEN = "token";
    public static final String CURRENCY = "currency";
    public static final String PRICE = "price";
    public static final String ORDER_ID = "orderID";
    public static final String INTERFACE_NUMBER = "interfaceNumber";
    public static final String INTERFACE_NAME = "interfaceName";
    public static final String RESULT_CODE = "resultCode";
    public static final String MESSAGE = "message";
    public static final String CALLBACK = "callback";
    public static final String PRODUCT_ID = "productID";
    public static final String PRODUCT_NAME = "productName";
    public static final String EXTENSION = "extension";
    public static final String ZONE_ID = "zoneID";
    public static final String ZONE_NAME = "zoneName";
    public static final String SERVER_ID = "serverID";
    public static final String SERVER_NAME = "serverName";
    public static final String ROLE_ID = "roleID";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_LEVEL = "roleLevel";
    public static final String ROLE_POWER = "rolePower";
    public static final String ROLE_CREATE_TIME = "roleCreateTime";
    public static final String ROLE_VIP_LEVEL = "roleVipLevel";
    public static final String ROLE_INGOT = "roleIngot";
    public static final String GUILD_ID = "guildID";
    public static final String GUILD_NAME = "guildName";
    public static final String PROFESSION_ID = "professionID";
    public static final String PROFESSION_NAME = "professionName";
    public static final String ROLE_GENDER = "roleGender";
    public static final String FRIEND_COUNT = "friendCount";
    public static final String EVENT_NAME = "eventName";
    /**
     * Keys under which the content and otherContent maps are nested in the top-level object.
     */
    public static final String CONTENT = "content";
    public static final String OTHER_CONTENT = "otherContent";

    /******************************************************************************************
     ** channel_type
     */

    public static final String ADJUST = "adjust";
    /**
     * Third-party platform identifiers, grouped with ADJUST above as plain lowercase strings.
     */
    public static final String APPFLYER = "appflyer";
    public static final String FIREBASE = "firebase";
    public static final String FACEBOOK = "facebook";
}
