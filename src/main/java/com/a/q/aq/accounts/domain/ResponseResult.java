/*
 * Gson model of an account server reply: a result code and message, the user's profile, session
 * credentials, ban display details and an auth status. Top-level fields and BanDisplay have no
 * annotation, so their JSON keys are the Java field names. Result, Session and User each reuse the
 * letters a and b for different fields, so a key only has meaning inside its own object.
 */
package com.a.q.aq.accounts.domain;

import com.google.gson.annotations.SerializedName;

// JSON keys are short letters; field names map to them via @SerializedName
public class ResponseResult {


    public BanDisplay banDisplay;
    public Result result;
    public User user;
    public Session session;
    public int userAuthStatus;

    public static class Result{
        @SerializedName("a")
        public int code;
        @SerializedName("b")
        public String message;

    }

    public static class BanDisplay{
        public int timeLeft;
        public String message;
        public String contactDetails;

    }

    /**
     * Key c is not mapped here, so loginToken is read from key d.
     */
    public static class Session{
        @SerializedName("a")
        public String sessionId;
        @SerializedName("b")
        public String secret;
        @SerializedName("d")
        public String loginToken;

    }

    /**
     * Key letters do not follow field order: level is q and bindState is o. Check the annotation,
     * not the position.
     */
    public static class User{

        @SerializedName("j")
        public int authControl;
        @SerializedName("k")
        public int vip;
        @SerializedName("a")
        public String extra;
        @SerializedName("b")
        public String userName;
        @SerializedName("d")
        public String userId;
        @SerializedName("e")
        public String token;
        @SerializedName("f")
        public String email;
        @SerializedName("l")
        public String mobile;
        @SerializedName("m")
        public String avatarUrl;
        @SerializedName("n")
        public String loginUid;
        @SerializedName("p")
        public String region;
        @SerializedName("r")
        public String language;
        @SerializedName("q")
        public int level;
        /**
         * Declared long, unlike the other numeric user fields, so bind-state values beyond int
         * range still parse.
         */
        @SerializedName("o")
        public long bindState;
        @SerializedName("s")
        public int authStatus;

    }
}
