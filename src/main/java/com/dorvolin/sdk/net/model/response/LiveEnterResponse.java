/*
 * Reads the live-chat entry fields from the data object: status as an int (0 when absent), and
 * game_player, player_user_id and player_role_id as text (empty when absent).
 */
package com.dorvolin.sdk.net.model.response;

/**
 * 直播聊天入口
 */
public class LiveEnterResponse extends BaseResponse {

    public LiveEnterResponse(String response) {
        super(response);
    }

    public int getStatus() {
        return data.optInt("status");
    }

    public String getGamePlayer() {
        return data.optString("game_player");
    }

    public String getPlayerUserId() {
        return data.optString("player_user_id");
    }

    public String getPlayerRoleId() {
        return data.optString("player_role_id");
    }
}
