/*
 * Reads the remaining trial time from data, 0 when absent; getMessage hands back the server's msg.
 */
package com.dorvolin.sdk.net.model.response;

/**
 * 剩余可试玩时长
 */
public class PlayTimeResponse extends BaseResponse {

    public PlayTimeResponse(String response) {
        super(response);
    }

    /**
     * 分钟
     */
    public int getPlayTime() {
        return data.optInt("play_time");
    }

    public String getMessage() {
        return getErrorMsg();
    }
}
