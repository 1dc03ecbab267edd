/*
 * Holds one static role slot, which is null until SSWLSdkApi.uploadUserData replaces it on
 * receiving a role with a non-empty id.
 */
package com.dorvolin.sdk.utils;

import com.dorvolin.sdk.model.GameRoleInfo;

/**
 * The current game session's role, as the game last reported it.
 */
public class GameSessionHelper {
    private static GameRoleInfo roleInfo;

    public static GameRoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(GameRoleInfo info) {
        roleInfo = info;
    }
}
