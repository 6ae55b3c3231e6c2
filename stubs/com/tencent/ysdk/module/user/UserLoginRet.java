/** Stand-in for YSDK's UserLoginRet: the result of a login or login-record query. */
package com.tencent.ysdk.module.user;

public class UserLoginRet {

    public static final int FLAG_NOT_LOGGED_IN = -1;

    public int flag;
    public String msg;
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
