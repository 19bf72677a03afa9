/*
 * Builds and posts the JSON request bodies for an account service: login and registration,
 * verification codes, password changes, email and phone binding, identity checks, third-party
 * account binding and a gift claim. It also maps result codes to localized messages. Endpoint URLs
 * and shared request values are computed once, when the class is loaded, from AQSDK and
 * AQAccountCenter, so both must be set up before any member here is first touched. Each request
 * method fills short-keyed sub-objects such as "user", "version", "verify" and "session", turns
 * the result into a string and hands it to OkHttpUtils. Request methods return nothing; the reply
 * reaches the caller only through the supplied Callback, and no method writes any field.
 */
package com.a.q.aq.accounts.nets;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.constants.ThirdPlatFromType;
import com.a.q.aq.accounts.domain.CommonRequestJsonOjbect;
import com.a.q.aq.accounts.nets.okhttp.OkHttpUtils;
import com.a.q.aq.accounts.nets.okhttp.callback.Callback;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NetApiClient {
	/**
	 * Read once at class load, and BASE_URL and every URL built from it are derived from this
	 * value during initialization. Assigning HOST later does not change them.
	 */
	public static String HOST = AQSDK.getInstance().getSdkSwichUrl();//配置域名

	//公有参数
	private static final String AppId = AQAccountCenter.getInstance().getInitParam().getSDKAppId();
	/**
	 * These identifiers are captured once at class load. The methods below send them as user "h",
	 * version "e", version "f" and version "c", so later changes in AQAccountCenter or AQSDK are
	 * not picked up.
	 */
	private static final String SubAppId = AQAccountCenter.getInstance().getInitParam().getSubAppId();
	private static final String Channel = AQAccountCenter.getInstance().getInitParam().getChannel();
	private static final String IMEI = AQSDK.getInstance().getAID();

	//API请求版本
	private static String VersionName = "1.3.0";

	/**
	 * Result codes for callers to compare against. getErrorMsg has no case for any of these three,
	 * so each of them maps to the generic failure message.
	 */
	public static final int SUCCUSS_CODE = 2000;
	public static final int CODE_INVALID_TOKEN = 2030;
	public static final int CODE_BAN_LOGIN = 2035;

	static {
		// Replaces the 1.3.0 default with the AccountURlVersion SDK parameter. Static initializers
		// run in textual order, so this block runs after the field initializer above and
		// overwrites it.
		VersionName = AQSDK.getInstance().getSDKParams().getString("AccountURlVersion");
		// A null and an empty parameter both fall back to 1.3.0, whereas the DomainSuffix check
		// used for BASE_URL catches only null.
		if (TextUtils.isEmpty(VersionName)) {
			VersionName = "1.3.0";
		}
	}

	//域名后缀默认为 "jk"
	private static final String BASE_URL = HOST + "/" + (AQSDK.getInstance().getSDKParams().getString("DomainSuffix") == null ? "jk" : AQSDK.getInstance().getSDKParams().getString("DomainSuffix")) + "/user/app/";

	/**
	 * BASE_URL is HOST, then the DomainSuffix parameter or "jk" when that parameter is null, then
	 * /user/app/. Each endpoint appends a numbered path, so with the suffix unset URL_LOGIN ends
	 * in /jk/user/app/1/0/0.
	 */
	public static final String URL_LOGIN = BASE_URL + "1/0/0";

	public static final String URL_SEND_EMAIL_PHONE_CODE = BASE_URL + "4/0/0";

	public static final String URL_QUICK_REGISTER = BASE_URL + "5/0/0";

	public static final String URL_CHANGE_PASSWORD = BASE_URL + "6/0/0";
	public static final String URL_MODIFY_PASSWORD = BASE_URL + "7/0/0";

	public static final String URL_BIND_EMAIL = BASE_URL + "8/0/0";

	public static final String URL_UNBIND_EMAIL = BASE_URL + "9/0/0";

	public static final String URL_LOGOUT = BASE_URL + "11/0/0";

	public static final String URL_GET_BIND_INFORMATION = BASE_URL + "13/0/0";

	public static final String URL_GET_BIND_EMAIL = BASE_URL + "15/0/0";

	public static final String URL_CHECK_IMAGE_CODE = BASE_URL + "14/0/0";

	public static final String URL_GET_QUICK_REGISTER_INFO = BASE_URL + "16/0/0";

	public static final String URL_ONE_REGISTER = BASE_URL + "17/0/0";

	public static final String URL_ONE_REGISTERANDLOGIN = BASE_URL + "18/0/0";

	public static final String URL_IDCard = BASE_URL + "19/0/0";

	//自动注册登录
	public static final String URL_AUTO_REGISTER_LOGIN = BASE_URL + "20/0/0";

	//登陆认证
	public static final String URL_LOGIN_WITH_TOKEN = BASE_URL + "21/0/0";

	//第三方平台绑定+注册
	public static final String URL_BIND_THIRD_ACCOUNT = BASE_URL + "22/0/0";


	//绑定游戏账户
	public static final String URL_BIND_GAME_ACCOUNT = BASE_URL + "23/0/0";
	//切换账户
	public static final String URL_SWITCH_ACCOUNT = BASE_URL + "24/0/0";
	//第三方绑定+注册时获取验证码
	public static final String URL_GET_BIND_VERIFICATION_CODE = BASE_URL + "25/0/0";
	//注册游戏账户
	public static final String URL_REGSITER_GAME_ACCOUNT = BASE_URL + "26/0/0";
	//查询是否需要强制绑定
	public static final String URL_ISFORCED_BIND = BASE_URL + "27/0/0";

	/**
	 * The image-code endpoint takes a named path instead of the numbered pattern used by the
	 * others.
	 */
	public static final String URL_VERIFICATION_CODE = BASE_URL + "vcImage";

	/**
	 * Built on AQSDK's OL host rather than HOST, so it follows neither DomainSuffix nor the
	 * /user/app/ prefix.
	 */
	public static final String URL_BIND_GIFT = AQSDK.getInstance().getOLHost() + "/z/17";

	public static final String URL_BIND_THIRD_PLATFORM_STATUS = BASE_URL + "34/0/0";

	/**
	 * Values written as user "f" to name the operation. Register goes with qucikRegister, and
	 * OneRegister with getQuickRegisterInfo and oneQuickRegister. ModifyPassword goes with both
	 * modifyPassword methods and changePassword, BindEmail with bindEmail and bindPhone, and
	 * UnBindEmail with unbindEmail.
	 */
	private enum Operate {
		Register(1),
		ModifyPassword(2),
		BindEmail(3),
		UnBindEmail(4),
		OneRegister(5);

		private int index;

		Operate(int index) {
			this.index = index;
		}
	}

	/**
	 * These numbers go into verify "b".
	 */
	private enum VerifyType {
		/**
		 * Phone pairs with a number in user "e" and Email with an address in user "d". Image is
		 * used by checkImageCode and getBindInformation.
		 */
		Phone(1),
		Email(2),
		Image(3);

		private int index;

		VerifyType(int index) {
			this.index = index;
		}
	}


	/**
	 * Sends the verify code in user "b", the slot login uses for the password, with Register (1)
	 * as the operation. Unlike login, it sends no SubAppId or Channel.
	 */
	public static void qucikRegister(String verifyCode, Callback callback) {

		// The root is a CommonRequestJsonOjbect, and "user" and "version" are added to it as plain
		// sub-objects.
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("b", verifyCode);
			user.put("f", Operate.Register.index);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			// Version "a" is the API version resolved at class load. Version "b" is the device
			// language and country, read again on every call.
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body goes out as a string. The server's reply, or any failure, reaches the caller
		// only through callback.
		OkHttpUtils
				.postString()
				.url(URL_QUICK_REGISTER)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Sends only the OneRegister operation (5) and AppId, with no account data.
	 */
	public static void getQuickRegisterInfo(Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("f", Operate.OneRegister.index);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_GET_QUICK_REGISTER_INFO)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Builds the same body as login, adds the OneRegister operation (5) in user "f", and posts it
	 * to URL_ONE_REGISTER.
	 */
	public static void oneQuickRegister(String account, String pwd, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("f", Operate.OneRegister.index);
			user.put("h", AppId);


			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("e", SubAppId);
			version.put("f", Channel);

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_ONE_REGISTER)
				.content(jsonObject.toString())
				.build()
				.execute(callback);

	}

	/**
	 * The account and password go in user "a" and "b". Besides the API version and language,
	 * version carries SubAppId and Channel in "e" and "f".
	 */
	public static void login(String account, String pwd, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("e", SubAppId);
			version.put("f", Channel);

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_LOGIN)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Builds the login body without SubAppId and Channel and posts it to URL_ONE_REGISTERANDLOGIN
	 * instead.
	 */
	public static void registerAndLogin(String account, String pwd, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_ONE_REGISTERANDLOGIN)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 获取图形验证码
	 *
	 * @param imageCodeKey
	 * @param callback
	 */
	public static void getVerificationCode(String imageCodeKey, Callback callback) {
		// Here the root is a plain JSONObject, and the CommonRequestJsonOjbect is used as "user"
		// instead, holding the image code key in its "a".
		JSONObject jsonObject = new JSONObject();
		try {
			CommonRequestJsonOjbect user = new CommonRequestJsonOjbect();
			user.put("a", imageCodeKey);

			JSONObject time = new JSONObject();
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared;
			// that class is not thread-safe. It uses the device default time zone and 24-hour
			// hours, so 3 pm is written as 15.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String times = sdf.format(new Date());
			time.put("time", times);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			// The only request here that carries a top-level "time" object.
			jsonObject.put("time", time);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_VERIFICATION_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Sends the account with the typed image code in verify "a" and Image (3) in verify "b".
	 */
	public static void checkImageCode(String account, String imageCode, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			JSONObject verify = new JSONObject();
			verify.put("a", imageCode);
			verify.put("b", VerifyType.Image.index);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_CHECK_IMAGE_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Builds the same body as checkImageCode, the account plus the image code with type Image (3),
	 * but posts it to URL_GET_BIND_INFORMATION.
	 */
	public static void getBindInformation(String account, String imageCode, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			JSONObject verify = new JSONObject();
			verify.put("a", imageCode);
			verify.put("b", VerifyType.Image.index);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_GET_BIND_INFORMATION)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Asks URL_SEND_EMAIL_PHONE_CODE for an email code. User "c" is the string "2" and the address
	 * goes in user "d"; sendPhone shares this endpoint with "1" and user "e".
	 */
	public static void sendEmail(String account, Callback callback) {
		JSONObject jsonObject = new JSONObject();
		try {
			// As in getVerificationCode, the CommonRequestJsonOjbect is the "user" object here,
			// not the root.
			CommonRequestJsonOjbect user = new CommonRequestJsonOjbect();
			// Written as the string "2", not as the int VerifyType index that verify "b" carries
			// elsewhere.
			user.put("c", "2");
			user.put("d", account);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_SEND_EMAIL_PHONE_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Unlike sendEmail, the root is the CommonRequestJsonOjbect and no AppId is sent. The number
	 * goes in user "e" with "c" set to the string "1".
	 */
	public static void sendPhone(String account, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("c", "1");
			user.put("e", account);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_SEND_EMAIL_PHONE_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * The new password goes in user "b" and the email in user "d", and the code is sent with type
	 * Email (2). No session token is included.
	 */
	public static void modifyPasswordByEmail(String account, String email, String verifyCode, String pwd, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("f", Operate.ModifyPassword.index);
			user.put("d", email);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Email.index);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_MODIFY_PASSWORD)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Uses the same endpoint and operation as modifyPasswordByEmail, but the phone goes in user
	 * "e" and the code type is Phone (1).
	 */
	public static void modifyPasswordByPhone(String account, String phone, String verifyCode, String pwd, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("f", Operate.ModifyPassword.index);
			user.put("e", phone);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Phone.index);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_MODIFY_PASSWORD)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Sends the account, with the token in session "a". That is the slot the email, password and
	 * logout calls use, not the "d" or "e" slots of the newer calls.
	 */
	public static void getBindEmail(String account, String token, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);

			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("session", session);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_GET_BIND_EMAIL)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Carries the email in user "d", its code as type Email (2), the BindEmail operation (3) and
	 * the session token in session "a".
	 */
	public static void bindEmail(String account, String token, String email, String verifyCode, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("d", email);
			user.put("f", Operate.BindEmail.index);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Email.index);

			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("session", session);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_EMAIL)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Builds the same body as bindEmail except for the UnBindEmail operation (4), and posts it to
	 * URL_UNBIND_EMAIL.
	 */
	public static void unbindEmail(String account, String token, String email, String verifyCode, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("d", email);
			user.put("f", Operate.UnBindEmail.index);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Email.index);

			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("session", session);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_UNBIND_EMAIL)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Shares the BindEmail operation (3) and URL_BIND_EMAIL with bindEmail. The body differs only
	 * by the phone in user "e" instead of "d" and Phone (1) as the verify type.
	 */
	public static void bindPhone(String user_account, String token, String phone, String verifyCode, Callback callback) {

		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject user = new JSONObject();
			user.put("a", user_account);
			user.put("e", phone);
			user.put("f", Operate.BindEmail.index);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Phone.index);

			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("verify", verify);
			jsonObject.put("session", session);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_EMAIL)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Field placement differs from login. The new password goes in "b", the email in "d", and the
	 * old password in "g". Verify "b" is Email (2).
	 */
	public static void changePassword(String user_account, String email, String verifyCode, String oldPassword, String newPassword, String token, Callback callback) {

		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", user_account);
			user.put("b", newPassword);
			user.put("d", email);
			user.put("f", Operate.ModifyPassword.index);
			user.put("g", oldPassword);

			// The token goes in session "a". The request therefore carries a session, the old
			// password in user "g" and an email code, all at once.
			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Email.index);

			jsonObject.put("user", user);
			jsonObject.put("session", session);
			jsonObject.put("version", version);
			jsonObject.put("verify", verify);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_CHANGE_PASSWORD)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Sends UserID in user "a", userName in "l" and idCard in "m", with no token and no AppId.
	 */
	public static void verifydCard(String UserID, String userName, String idCard, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", UserID);
			user.put("l", userName);
			user.put("m", idCard);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only UserID is written to the log; the name and the ID number are not.
		AQLogUtil.iT("实名认证请求参数", "UserID:" + UserID);
		OkHttpUtils
				.postString()
				.url(URL_IDCard)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * Sends the account with its session token in session "a" to URL_LOGOUT.
	 */
	public static void logout(String account, String token, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", account);

			JSONObject session = new JSONObject();
			session.put("a", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));

			jsonObject.put("user", user);
			jsonObject.put("session", session);
			jsonObject.put("version", version);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_LOGOUT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 自动注册登录
	 *
	 * @param callback
	 */
	public static void autoRegisterLogin(Callback callback) {
		// Identifies the caller only by AppId and the device. IMEI, the value read from
		// AQSDK.getAID at class load, goes in version "c", and no account or token is sent.
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AQLogUtil.iT("test", "NetApiClient.URL_GET_QUICK_REGISTER_INFO:" + URL_AUTO_REGISTER_LOGIN);

		OkHttpUtils
				.postString()
				.url(URL_AUTO_REGISTER_LOGIN)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 登陆认证
	 *
	 * @param app_user_id
	 * @param sessionToken
	 * @param callback
	 */
	public static void loginWithToken(String app_user_id, String sessionToken, Callback callback) {

		// The user is identified by app_user_id in user "n", not by an account in "a", and the
		// session token goes in session "d". Version carries the full set: API version, language,
		// IMEI, SubAppId and Channel.
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject user = new JSONObject();
			user.put("n", app_user_id);
			user.put("h", AppId);


			JSONObject session = new JSONObject();
			session.put("d", sessionToken);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("e", SubAppId);
			version.put("c", IMEI);
			version.put("f", Channel);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("session", session);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_LOGIN_WITH_TOKEN)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}


	/**
	 * 第三方平台绑定+注册
	 */
	public static void bindThirdAccount(int type, String app_user_id, String userToken, String thirdPartyLoginAccount, String thirdPartyLoginToken, Callback callback) {
		// type is written as user "p". The user's token goes in session "d" and the third-party
		// token in session "e".
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject user = new JSONObject();
			// The third-party account goes in user "a", the slot other methods use for the game
			// account.
			user.put("a", thirdPartyLoginAccount);
			user.put("n", app_user_id);
			user.put("p", type);
			user.put("h", AppId);


			JSONObject session = new JSONObject();
			session.put("d", userToken);
			session.put("e", thirdPartyLoginToken);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);

			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("session", session);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_THIRD_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 绑定游戏账户
	 */
	public static void bindGAMEAccount(String app_user_id, String token, String account, String password, String email, String verifyCode, Callback callback) {
		// The account credentials go in "a" and "b", the email in "d", and the app user id in
		// "n". Verify "b" is Email (2).
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", password);
			user.put("d", email);
			user.put("n", app_user_id);
			user.put("h", AppId);

			// The user's token goes in session "d", as in loginWithToken and bindThirdAccount.
			JSONObject session = new JSONObject();
			session.put("d", token);


			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);

			JSONObject verify = new JSONObject();
			verify.put("a", verifyCode);
			verify.put("b", VerifyType.Email.index);

			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("session", session);
			jsonObject.put("verify", verify);


		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_GAME_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 切换账户
	 */
	public static void switchAccount(String accountID, int loginType, String token, String gamePassword, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {
			JSONObject user = new JSONObject();
			user.put("a", accountID);
			// The game password is added only for the GAME login type. For other types user "b" is
			// absent.
			if (loginType == ThirdPlatFromType.GAME.index) {
				user.put("b", gamePassword);
			}
			// loginType is also sent as user "p", the same key bindThirdAccount uses for the
			// platform type.
			user.put("p", loginType);
			user.put("h", AppId);

			JSONObject session = new JSONObject();
			// The token goes in session "e", the slot the third-party methods use for the platform
			// token.
			session.put("e", token);


			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);

			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("session", session);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_SWITCH_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 第三方绑定+注册时获取验证码
	 *
	 * @param email 邮箱
	 */
	public static void getEmailVerificationCode(String email, Callback callback) {
		// Uses the same user fields as sendEmail ("c" as "2", the address in "d", AppId in "h")
		// and adds IMEI in version "c". It posts to URL_GET_BIND_VERIFICATION_CODE instead.
		JSONObject jsonObject = new JSONObject();
		try {
			CommonRequestJsonOjbect user = new CommonRequestJsonOjbect();
			user.put("c", "2");
			user.put("d", email);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_GET_BIND_VERIFICATION_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 第三方绑定+注册时获取验证码
	 * <p>
	 * phone 手机号码
	 */
	public static void getPhoneVerificationCode(String phone, Callback callback) {
		// Phone counterpart of getEmailVerificationCode: "c" is "1" and the number goes in "e".
		// AppId is included, which sendPhone leaves out.
		JSONObject jsonObject = new JSONObject();
		try {

			CommonRequestJsonOjbect user = new CommonRequestJsonOjbect();
			user.put("c", "1");
			user.put("e", phone);
			user.put("h", AppId);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_GET_BIND_VERIFICATION_CODE)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 注册游戏账户
	 *
	 * @param account          账号
	 * @param pwd              密码
	 * @param verificationCode 验证码
	 */
	public static void registerGAMEAccount(String account, String pwd, String email, String verificationCode, Callback callback) {
		// The email goes in "d". Verify "b" is Email (2).
		JSONObject jsonObject = new CommonRequestJsonOjbect();
		try {

			JSONObject user = new JSONObject();
			user.put("a", account);
			user.put("b", pwd);
			user.put("d", email);
			user.put("h", AppId);

			// Version carries SubAppId, IMEI and Channel, and no session object is sent.
			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("e", SubAppId);
			version.put("c", IMEI);
			version.put("f", Channel);

			JSONObject verify = new JSONObject();
			verify.put("a", verificationCode);
			verify.put("b", VerifyType.Email.index);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("verify", verify);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_REGSITER_GAME_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 查询是否需要强制绑定
	 */
	public static void isForcedBind(String app_user_id, Callback callback) {
		// Sends only app_user_id in user "n", with AppId and the full version block; no token is
		// included.
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject user = new JSONObject();
			user.put("h", AppId);
			user.put("n", app_user_id);


			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_ISFORCED_BIND)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 绑定礼包
	 *
	 * @param loginUid 登录用户的uid
	 */
	public static void bindGift(String loginUid, Callback callback) {

		// These stay empty unless role data is available. A gift request made before a role is set
		// therefore still sends "e", "f" and "g" as empty strings.
		String role = "";
		String server = "";
		String originalServerId = "";

		ReloInfoData extraData = AQClient.getInstance().getExtraData();
		// The ids are taken only when extra data exists and its role id is non-empty. A missing
		// original server id becomes an empty string, but the server id is copied as returned.
		if (extraData != null && !TextUtils.isEmpty(extraData.getRoleID())) {
			role = extraData.getRoleID();
			server = extraData.getServerID();
			originalServerId = TextUtils.isEmpty(extraData.getOriginalServerId()) ? "" : extraData.getOriginalServerId();
		}

		// Unlike every other request here, this body is flat, with single-letter top-level keys
		// and no CommonRequestJsonOjbect, "user" or "version" objects.
		JSONObject jsonObject = new JSONObject();

		try {
			// "a", "b" and "c" carry the load-time AppId, SubAppId and Channel, "d" carries the
			// logged-in uid, "v" is fixed at 1 and "lg" holds the device language and country.
			jsonObject.put("a", AppId);
			jsonObject.put("b", SubAppId);
			jsonObject.put("c", Channel);
			jsonObject.put("d", loginUid);
			jsonObject.put("e", role);
			jsonObject.put("f", server);
			jsonObject.put("g", originalServerId);
			jsonObject.put("v", 1);
			jsonObject.put("lg", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AQLogUtil.iT("bindGift", jsonObject);
		OkHttpUtils
				.postString()
				.url(URL_BIND_GIFT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 获取错误信息
	 *
	 * @param code 错误码
	 */
	public static String getErrorMsg(Context context, int code) {
		String resultMsg;
		// Each code maps to the string resource named account_error_ plus that code, except 2013,
		// which reuses the 2001 message. Every unlisted code, including 2000, 2030 and 2035, gets
		// account_request_fail; so 2013 yields the text of account_error_2001 and 2030 yields
		// account_request_fail.
		switch (code) {
			case 2003:
				resultMsg = getString(context, "account_error_2003");
				break;
			case 2001:
				resultMsg = getString(context, "account_error_2001");
				break;
			case 2002:
				resultMsg = getString(context, "account_error_2002");
				break;
			case 2004:
				resultMsg = getString(context, "account_error_2004");
				break;
			case 2006:
				resultMsg = getString(context, "account_error_2006");
				break;
			case 2008:
				resultMsg = getString(context, "account_error_2008");
				break;
			case 2009:
				resultMsg = getString(context, "account_error_2009");
				break;
			case 2010:
				resultMsg = getString(context, "account_error_2010");
				break;
			case 2013:
				resultMsg = getString(context, "account_error_2001");
				break;
			case 2020:
				resultMsg = getString(context, "account_error_2020");
				break;
			case 2016:
				resultMsg = getString(context, "account_error_2016");
				break;
			case 2017:
				resultMsg = getString(context, "account_error_2017");
				break;
			default:
				resultMsg = getString(context, "account_request_fail");
				break;


		}
		return resultMsg;
	}

	private static String getString(Context context, String name) {
		// Looks up the resource id by name through AQUniR at run time, then reads the text from
		// this context's Resources.
		return context.getResources().getString(AQUniR.getStringId(context, name));
	}

	/**
	 * 取消请求
	 *
	 * @param tagObject 取消请求的标记
	 */
	public void cancelTag(Object tagObject) {
		// Unlike the static request methods, this needs a NetApiClient instance. It passes the tag
		// on to the shared OkHttpUtils instance.
		OkHttpUtils.getInstance().cancelTag(tagObject);
	}

	/**
	 * 第三方平台登录
	 */
	public static void verifyThirdLogin(int type, String openid, String token, Callback callback) {

		// Sends the openid in user "a" and the platform type in "p", and writes the token to both
		// user "t" and session "e". The body goes to URL_SWITCH_ACCOUNT, the endpoint
		// switchAccount also uses, and never includes a user "b".
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {

			JSONObject user = new JSONObject();
			user.put("a", openid);
			user.put("t", token);
			user.put("p", type);
			user.put("h", AppId);

			JSONObject session = new JSONObject();
			session.put("e", token);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("version", version);
			jsonObject.put("session", session);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_SWITCH_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * 第三方平台绑定
	 */
	public static void verifyThirdBind(int type, String app_user_id, String userToken, String thirdPartyLoginAccount, String thirdPartyLoginToken, Callback callback) {

		// Builds the bindThirdAccount body and adds the third-party token a second time as user
		// "t". Both methods post to URL_BIND_THIRD_ACCOUNT.
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {

			JSONObject user = new JSONObject();
			user.put("a", thirdPartyLoginAccount);
			user.put("t", thirdPartyLoginToken);
			user.put("n", app_user_id);
			user.put("p", type);
			user.put("h", AppId);

			JSONObject session = new JSONObject();
			session.put("d", userToken);
			session.put("e", thirdPartyLoginToken);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("e", SubAppId);
			version.put("f", Channel);


			jsonObject.put("user", user);
			jsonObject.put("version", version);
			jsonObject.put("session", session);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_THIRD_ACCOUNT)
				.content(jsonObject.toString())
				.build()
				.execute(callback);
	}

	/**
	 * The token goes in session "e" and app_user_id in user "n". This is the only request that
	 * also repeats AppId as version "d", next to user "h".
	 */
	public static void queryThirdPlatformBindStatus(String token, String app_user_id, Callback callback) {
		JSONObject jsonObject = new CommonRequestJsonOjbect();

		try {
			JSONObject session = new JSONObject();
			session.put("e", token);

			JSONObject user = new JSONObject();
			user.put("h", AppId);
			user.put("n", app_user_id);

			JSONObject version = new JSONObject();
			version.put("a", VersionName);
			version.put("b", AQDeviceUtil.getlanCountry(AQSDK.getInstance().getApplication()));
			version.put("c", IMEI);
			version.put("d", AppId);
			version.put("e", SubAppId);
			version.put("f", Channel);

			jsonObject.put("session", session);
			jsonObject.put("user", user);
			jsonObject.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkHttpUtils
				.postString()
				.url(URL_BIND_THIRD_PLATFORM_STATUS)
				.content(jsonObject.toString())
				.build()
				.execute(callback);

	}
}
