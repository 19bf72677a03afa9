package com.a.q.aq.accounts.iCallback;

import com.a.q.aq.accounts.domain.UserResult;

/**
 * One method covers every outcome, so read result.code to tell login, failure, cancel and logout
 * apart.
 */
public interface UserCallback {
    /** 登录回调函数
     * userCall.msg //消息
     * userCall.username;
     * userCall.token;
     * userCall.code;   //0登录成功，1登录失败(数据校验错误),2取消登录,3注销
     * */
     void onFinish(UserResult result) ;

}
