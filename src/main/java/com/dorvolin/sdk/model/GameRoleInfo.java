/*
 * Immutable record of the entered role's server and role identifiers and names. LiveModule reads
 * serverId and roleId through GameSessionHelper and attaches them to its live requests.
 */
package com.dorvolin.sdk.model;

/**
 * The game role the player has entered.
 */
public class GameRoleInfo {
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;

    public GameRoleInfo(String serverId, String serverName, String roleId, String roleName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
