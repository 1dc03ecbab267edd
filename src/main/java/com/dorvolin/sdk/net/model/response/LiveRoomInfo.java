/*
 * Reads the live room's fields from the data object; ints default to 0 and text to empty, so a
 * missing status reads as not live.
 */
package com.dorvolin.sdk.net.model.response;

/**
 * Live room info: status 1 means the live is on.
 */
public class LiveRoomInfo extends BaseResponse {

    public LiveRoomInfo(String response) {
        super(response);
    }

    public int getStatus() {
        return data.optInt("status");
    }

    /**
     * Either a page or a stream address, depending on isNeedParse.
     */
    public String getLiveUrl() {
        return data.optString("live_url");
    }

    public int getRole() {
        return data.optInt("role");
    }

    public String getUserId() {
        return data.optString("user_id");
    }

    public String getAnchorId() {
        return data.optString("anchor_id");
    }

    public String getRoleId() {
        return data.optString("role_id");
    }

    public String getRoleName() {
        return data.optString("role_name");
    }

    /**
     * true when live_url is a page whose stream address must be found by loading it.
     */
    public boolean isNeedParse() {
        // Only exactly 1 counts; absent, 0 or any other number gives false.
        return data.optInt("need_parse") == 1;
    }

    public String getPhoneType() {
        return data.optString("phone_type");
    }
}
