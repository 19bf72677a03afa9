/*
 * String constants for a separate account service: server response codes, local input-error codes,
 * endpoint addresses and the name of a stored key.
 */
package com.a.q.aq.accounts.constants;

public class TrConstants
{

	/**
	 * Same string as TR_SUCCESS, so comparing a response against either gives the same result.
	 */
	public static final String RESPONSE_SUCCESS = "C502570000000";
	public static final String RESPONSE_FAIL_01 = "E502572000001";//未操作或未更新
	public static final String RESPONSE_FAIL_02 = "E502572000002";//未操作或未更新
	public static final String RESPONSE_FAIL_03 = "E502572000003";//未操作或未更新
	public static final String RESPONSE_FAIL_04 = "E502573000004";//输入格式错误
	public static final String RESPONSE_FAIL_05 = "E502576000005";//无效的用户名
	public static final String RESPONSE_FAIL_06 = "E502576000006";//无效的用户名密码错误用户已存在
	public static final String RESPONSE_FAIL_07 = "E502572000007";//未操作或未更新
	public static final String RESPONSE_FAIL_08 = "E502576000008";//密码错误
	public static final String RESPONSE_FAIL_09 = "E502576000009";//所选游戏未找到
	public static final String RESPONSE_FAIL_10 = "E502576000010";//账户被锁定
	public static final String RESPONSE_FAIL_SYS = "E502572099999";//未操作或未更新

	/*使用者未输入*/
	public static final String RESPONSE_FAIL_2 = "-2";

	/*使用者輸入邮箱格式有误*/
	public static final String RESPONSE_FAIL_3 = "-3";

	/*使用者未註冊*/
	public static final String RESPONSE_FAIL_13 = "-13";

	/*使用者密碼有误*/
	public static final String RESPONSE_FAIL_17 = "-17";

	/*使用者輸入手機號码有误*/
	public static final String RESPONSE_FAIL_18 = "-18";

	/*使用者未獲取圖形验证碼*/
	public static final String RESPONSE_FAIL_19 = "-19";

	/*圖形验证碼有误*/
	public static final String RESPONSE_FAIL_23 = "-23";

	/*密碼未輸入*/
	public static final String RESPONSE_FAIL_24 = "-24";

	/*帳號正確但密碼有誤*/
	public static final String RESPONSE_FAIL_27 = "-27";

	/*使用者未同意*/
	public static final String RESPONSE_FAIL_28 = "-28";

	/*使用者在黑名單內*/
	public static final String RESPONSE_FAIL_29 = "-29";

	public static final String TR_SUCCESS = "C502570000000";



	public static final String TR_BASE_URL = "https://auth.login-service.example/";//正式服
	/**
	 * The register and login endpoints are built by appending their paths to TR_BASE_URL, so
	 * changing the base moves both.
	 */
	public static final String TR_REGISTER_URL = TR_BASE_URL+"member/reg";
	public static final String TR_LOGIN_URL = TR_BASE_URL+"member/login";

	/**
	 * A standalone page address, not derived from TR_BASE_URL.
	 */
	public static final String TR_FORGET_PWD_URL = "https://id.account-portal.example/forgetpassword";//忘记密码页面

	public static final String TravelletLoginIdKey = "ravelletLoginId";

}
