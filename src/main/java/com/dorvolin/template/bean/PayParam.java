/*
 * The game builds it with chained setters, each returning this, and SSWLSdkApi.pay reads it back
 * through the getters. pay copies every getter's value into PayActivity's intent extras.
 */
package com.dorvolin.template.bean;

/**
 * One purchase as the game asks for it. Price is in yuan.
 */
public class PayParam {
    private int count;
    /**
     * An int, so only whole amounts fit; pay sends it as text, so 6 becomes "6".
     */
    private int price;
    private String serverName;
    /**
     * Sent as the server extra.
     */
    private String serverID;
    private String roleName;
    /**
     * Sent as game_role_id, with roleName going as game_role_name.
     */
    private String roleID;
    /**
     * Sent as text in game_role_level, so 45 becomes "45".
     */
    private int roleLevel;
    private int vipLevel;
    /**
     * Description, name and id go out as goods_desc, goods_name and goods_id.
     */
    private String productDesc;
    private String productName;
    private String productId;
    /**
     * The game's own order id, sent as cp_trade_sn.
     */
    private String cpOrderId;
    /**
     * Passed through as extinfo.
     */
    private String extend;

    /**
     * Every setter returns this, so a whole order can be built in one expression.
     */
    public PayParam setCount(int count) {
        this.count = count;
        return this;
    }

    public PayParam setPrice(int price) {
        this.price = price;
        return this;
    }

    public PayParam setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public PayParam setServerID(String serverID) {
        this.serverID = serverID;
        return this;
    }

    public PayParam setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public PayParam setRoleID(String roleID) {
        this.roleID = roleID;
        return this;
    }

    public PayParam setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public PayParam setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    public PayParam setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    public PayParam setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public PayParam setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PayParam setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public PayParam setExtend(String extend) {
        this.extend = extend;
        return this;
    }

    public int getPrice() {
        return price;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getExtend() {
        return extend;
    }
}
