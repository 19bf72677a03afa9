/*
 * Integer codes that tag account events (register, guest and game login, third-party login, auth
 * and binding, each with its success and failure outcomes), plus a permission request code and a
 * success code. Every int value in the class is distinct, so each one identifies a single event.
 */
package com.a.q.aq.accounts.constants;

public class AccountConstants
{

	/**
	 * Game account codes: show is one below the action, success two above and failure four above,
	 * e.g. register 110, show 109, success 112, fail 114; guest follows the same steps from 111,
	 * and login uses 210, 209, 212 and 214 with a cancel at 213.
	 */
	public final static int TYPE_GAME_REGISTER = 110;
	public final static int TYPE_SHOW_GAME_REGISTER = 109;
	public final static int TYPE_GUEST_LOGIN = 111;
	public final static int TYPE_GAME_LOGIN = 210;
	public final static int TYPE_SHOW_GAME_LOGIN = 209;
	public final static int TYPE_GAME_REGISTER_SUC = 112;
	public final static int TYPE_GUEST_LOGIN_SUC = 113;
	public final static int TYPE_GAME_LOGIN_SUC = 212;

	/**
	 * These codes form their own block from 1110 to 1115, apart from the other groups.
	 */
	public final static int TYPE_TR_REGISTER = 1110;

	public final static int TYPE_TR_REGISTER_SUC = 1111;
	public final static int TYPE_TR_REGISTER_FAIL = 1112;

	public final static int TYPE_TR_LOGIN = 1113;
	public final static int TYPE_TR_LOGIN_SUC = 1114;
	public final static int TYPE_TR_LOGIN_FAIL = 1115;

	
	public final static int TYPE_GAME_REGISTER_FAIL = 114;
	public final static int TYPE_GUEST_LOGIN_FAIL = 115;
	public final static int TYPE_GAME_LOGIN_CANCEL = 213;
	public final static int TYPE_GAME_LOGIN_FAIL = 214;
	
	/**
	 * Social login codes go action, success, fail, interleaved for FB and GG (230, 232, 234 and
	 * 231, 233, 235), then consecutive for TW and LINE.
	 */
	public final static int TYPE_FB_LOGIN = 230;
	public final static int TYPE_GG_LOGIN = 231;
	public final static int TYPE_FB_LOGIN_SUC = 232;
	public final static int TYPE_GG_LOGIN_SUC = 233;
	public final static int TYPE_FB_LOGIN_FAIL = 234;
	public final static int TYPE_GG_LOGIN_FAIL = 235;
	public final static int TYPE_TW_LOGIN = 236;
	public final static int TYPE_TW_LOGIN_SUC = 237;
	public final static int TYPE_TW_LOGIN_FAIL = 238;
	public final static int TYPE_LINE_LOGIN = 243;
	public final static int TYPE_LINE_LOGIN_SUC = 244;
	public final static int TYPE_LINE_LOGIN_FAIL = 245;
	
	/**
	 * Each auth code is its login counterpart minus 100, e.g. TYPE_FB_LOGIN 230 becomes
	 * TYPE_FB_AUTH 130.
	 */
	public final static int TYPE_FB_AUTH = 130;
	public final static int TYPE_GG_AUTH = 131;
	public final static int TYPE_FB_AUTH_SUC = 132;
	public final static int TYPE_GG_AUTH_SUC = 133;
	public final static int TYPE_FB_AUTH_FAIL = 134;
	public final static int TYPE_GG_AUTH_FAIL = 135;
	public final static int TYPE_TW_AUTH = 136;
	public final static int TYPE_TW_AUTH_SUC = 137;
	public final static int TYPE_TW_AUTH_FAIL = 138;
	public final static int TYPE_LINE_AUTH = 143;
	public final static int TYPE_LINE_AUTH_SUC = 144;
	public final static int TYPE_LINE_AUTH_FAIL = 145;
	
	public final static int Permission_Write = 11;
	public final static int SUCCESS = 0;

	/**
	 * Bind results pair fail then success per platform from 531 to 538; LINE's pair is instead 547
	 * for fail and 546 for success.
	 */
	public final static int TYPE_SHOW_BIND = 530;
	public final static int TYPE_GAME_BIND_FAIL = 531;
	public final static int TYPE_GAME_BIND_SUC = 532;
	public final static int TYPE_FB_BIND_FAIL = 533;
	public final static int TYPE_FB_BIND_SUC = 534;
	public final static int TYPE_GG_BIND_FAIL = 535;
	public final static int TYPE_GG_BIND_SUC = 536;
	public final static int TYPE_TW_BIND_FAIL = 537;
	public final static int TYPE_TW_BIND_SUC = 538;
	public final static int TYPE_LINE_BIND_FAIL = 547;
	public final static int TYPE_LINE_BIND_SUC = 546;


	/**
	 * A String, unlike the int codes above.
	 */
	public static final String LINE_SDK_NAME = "427";


}
