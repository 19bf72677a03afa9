/*
 * Outcome handed to UserCallback.onFinish: code takes one of the four USER_RESULT constants,
 * matching the values noted on the code field.
 */
package com.a.q.aq.accounts.domain;

public class UserResult {
    public static final int USER_RESULT_LOGIN_SUCC = 0;
    public static final int USER_RESULT_LOGIN_FAIL = 1;
    public static final int USER_RESULT_LOGIN_CANCEL = 2;
    public static final int USER_RESULT_LOGOUT = 3;
    public String msg; //消息
    public String username;
    public String token;
    public int code;   //0登录成功，1登录失败(数据校验错误),2取消登录，3注销
    public int number;
    public String time;
    public int user_auth_status;
    public int user_auth_control;
}
