/*
 * Parses a server answer's state, code, message and data object once, at construction; subclasses
 * read their fields from data.
 */
package com.dorvolin.sdk.net.model.response;

import com.dorvolin.sdk.constants.SdkConstants.ResponseKeys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"state":1,"code":0,"msg":"...","data":{...}}; state 1 is success.
 */
public class BaseResponse {
    private int state;
    private int errorCode;
    private String errorMsg;
    /**
     * Starts as an empty object, so subclass getters return their defaults instead of failing when
     * data is missing or is not an object.
     */
    protected JSONObject data = new JSONObject();

    public BaseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            state = json.optInt(ResponseKeys.STATE);
            errorCode = json.optInt(ResponseKeys.CODE);
            errorMsg = json.optString(ResponseKeys.MSG);
            JSONObject body = json.optJSONObject(ResponseKeys.DATA);
            if (body != null) {
                data = body;
            }
        } catch (JSONException | NullPointerException e) {
            state = 0;
            errorCode = ResponseKeys.ERROR_CODE_1001;
            errorMsg = "数据解析失败";
        }
    }

    public int getState() {
        return state;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
