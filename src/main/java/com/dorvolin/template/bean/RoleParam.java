/*
 * The game fills it with chained setters, each returning this, and passes it to
 * SSWLSdkApi.uploadUserData. Only type, roleId, roleName, roleLevel, serverId and serverName have
 * getters. Those six are what the upload sends and what goes on to the session and the live room.
 */
package com.dorvolin.template.bean;

/**
 * The game role and what happened to it (type: createRole, levelUp, enterServer, exitServer).
 */
public class RoleParam {
    /**
     * Chooses the upload URL. createRole, levelUp and enterServer each have their own, and
     * anything else goes to the online URL. A null type makes uploadUserData throw.
     */
    private String type;
    private int balanceId;
    private String balanceName;
    private int balanceNum;
    private String chapter;
    private String partyName;
    private int partyId;
    private int partyProfessionId;
    private String partyProfessionName;
    /**
     * An empty or null id still uploads but leaves the stored role and the live room unchanged.
     * createRole events also pass this id to TodayTop.
     */
    private String roleId;
    /**
     * Sent to the server, stored in GameRoleInfo and forwarded to the live room.
     */
    private String roleName;
    /**
     * levelUp events also pass this level to TodayTop.
     */
    private int roleLevel;
    private int roleOtherLevel;
    private long roleCTime;
    private long roleLevelUpTime;
    /**
     * serverId and serverName are sent with every event and stored in the session's GameRoleInfo
     * along with the role's id and name; serverName also goes to the live room.
     */
    private String serverId;
    private String serverName;
    private int vipLevel;
    private String gender;
    private String profession;
    private int professionId;
    private int power;

    /**
     * Every setter returns this, so an event can be built in one chain.
     */
    public RoleParam setType(String type) {
        this.type = type;
        return this;
    }

    public RoleParam setBalanceId(int balanceId) {
        this.balanceId = balanceId;
        return this;
    }

    public RoleParam setBalanceName(String balanceName) {
        this.balanceName = balanceName;
        return this;
    }

    public RoleParam setBalanceNum(int balanceNum) {
        this.balanceNum = balanceNum;
        return this;
    }

    public RoleParam setChapter(String chapter) {
        this.chapter = chapter;
        return this;
    }

    public RoleParam setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    public RoleParam setPartyId(int partyId) {
        this.partyId = partyId;
        return this;
    }

    public RoleParam setPartyProfessionId(int partyProfessionId) {
        this.partyProfessionId = partyProfessionId;
        return this;
    }

    public RoleParam setPartyProfessionName(String partyProfessionName) {
        this.partyProfessionName = partyProfessionName;
        return this;
    }

    public RoleParam setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public RoleParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public RoleParam setRoleOtherLevel(int roleOtherLevel) {
        this.roleOtherLevel = roleOtherLevel;
        return this;
    }

    public RoleParam setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
        return this;
    }

    public RoleParam setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
        return this;
    }

    public RoleParam setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public RoleParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public RoleParam setGender(String gender) {
        this.gender = gender;
        return this;
    }

    public RoleParam setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    public RoleParam setProfessionId(int professionId) {
        this.professionId = professionId;
        return this;
    }

    public RoleParam setPower(int power) {
        this.power = power;
        return this;
    }

    /**
     * Read by the switch in uploadUserData and sent as the request's type field.
     */
    public String getType() {
        return type;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
