/*
 * Reads the login answer from the data object; the verify flags are true only when their field is
 * exactly 1.
 */
package com.dorvolin.sdk.net.model.response;

import com.dorvolin.sdk.model.UserInfo;

/**
 * Login result: the user, whether real-name certification is needed first, and the trial time left.
 */
public class LoginResponse extends BaseResponse {

    public LoginResponse(String response) {
        super(response);
    }

    /**
     * Builds a fresh UserInfo on every call from the data fields, with missing text as empty and
     * missing numbers as 0.
     */
    public UserInfo getUserInfo() {
        return new UserInfo(data.optString("code"), data.optString("token"), data.optString("username"),
                data.optString("user_id"), data.optString("game_url"), data.optInt("underage"),
                data.optInt("age"), data.optInt("is_verified"));
    }

    public boolean isNeedVerify() {
        return data.optInt("need_verify") == 1;
    }

    public boolean isForceVerify() {
        return data.optInt("force_verify") == 1;
    }

    /**
     * 剩余可试玩时长，分钟；-1 为不限
     */
    public int getPlayTime() {
        // An absent play_time gives -1 here, whereas PlayTimeResponse gives 0.
        return data.optInt("play_time", -1);
    }

    public int getVerifyType() {
        return data.optInt("verify_type");
    }
}
