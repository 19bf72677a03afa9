/*
 * Gson model for a third-party login reply: a result code, an error message, and under key a a
 * block with the uid, channel uid and token.
 */
package com.a.q.aq.accounts.domain;

import com.google.gson.annotations.SerializedName;

public class ThirdLoginResult {

    public int resultCode; // 返回码
    public String errMsg; // 错误信息
    @SerializedName("a")
    public LoginResponse loginResponse; // 返回数据

    @Override
    public String toString() {
        // Log text labels the class ExpandLoginResult and the nested block result=, so search logs
        // by those words.
        return "ExpandLoginResult{" +
                "resultCode=" + resultCode +
                ", errMsg='" + errMsg + '\'' +
                ", result=" + loginResponse +
                '}';
    }

    public class LoginResponse {
        @SerializedName("aa")
        public String uid;
        /**
         * With no annotation, chUid is matched by its own name, while uid and token use keys aa
         * and ab.
         */
        public String chUid;
        @SerializedName("ab")
        public String token;

        @Override
        public String toString() {
            return "LoginResponse{" +
                    "uid='" + uid + '\'' +
                    ", chUid='" + chUid + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
