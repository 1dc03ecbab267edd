/*
 * Reads and writes only code, msg and token as JSON; fromJson throws on malformed text and reads
 * an absent key as an empty string.
 */
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the one-tap auth SDK's result: code, msg and, on success, token. */
public class TokenRet {
    private String code;
    private String msg;
    private String token;

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenRet ret = new TokenRet();
        ret.code = object.optString("code");
        ret.msg = object.optString("msg");
        ret.token = object.optString("token");
        return ret;
    }

    public static String toJson(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
