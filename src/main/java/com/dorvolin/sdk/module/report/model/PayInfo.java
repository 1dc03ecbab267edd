/*
 * Holds one payment's data for the pay flow. Every setter returns the instance, so the fields can
 * be set in one chain, e.g. new PayInfo().setGoodsId(id).setAmount(1). Only the amount, the goods
 * id and name, the paid money and the paid flag can be read back. paid stays false and paidMoney
 * stays 0 until their setters run, and nothing here checks the values.
 */
package com.dorvolin.sdk.module.report.model;

/**
 * One payment, as the pay flow records it: the order's goods and role, the amount and, once the
 * server confirms it, the money paid (cents).
 */
public class PayInfo {
    /**
     * amount is an int, while money is kept as the text it was given; the two are set
     * independently.
     */
    private int amount;
    private String gameRoleId;
    private String gameRoleName;
    private String gameRoleLevel;
    private String cpTradeSn;
    private String money;
    private String goodsId;
    private String goodsName;
    /**
     * Stays 0 until setPaidMoney runs.
     */
    private int paidMoney;
    private boolean paid;

    public PayInfo setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    public PayInfo setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
        return this;
    }

    public PayInfo setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
        return this;
    }

    public PayInfo setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
        return this;
    }

    public PayInfo setCpTradeSn(String cpTradeSn) {
        this.cpTradeSn = cpTradeSn;
        return this;
    }

    public PayInfo setMoney(String money) {
        this.money = money;
        return this;
    }

    public PayInfo setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public PayInfo setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public PayInfo setPaidMoney(int paidMoney) {
        this.paidMoney = paidMoney;
        return this;
    }

    public PayInfo setPaid(boolean paid) {
        this.paid = paid;
        return this;
    }

    public int getAmount() {
        return amount;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getPaidMoney() {
        return paidMoney;
    }

    public boolean isPaid() {
        return paid;
    }
}
