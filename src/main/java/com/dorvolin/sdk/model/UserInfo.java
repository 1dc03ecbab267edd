/*
 * Holds a user's account and login fields as one Serializable object. It is filled through the
 * constructor and changed through plain getters and setters, with no checks and no derived values.
 */
package com.dorvolin.sdk.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
    private String code;
    private String mToken;
    private String userName;
    private String mUserId;
    private String gameUrl;
    private int underage;
    private int age;
    private int state;

    /**
     * Arguments map to fields in declaration order; null strings and any int values are stored as
     * given.
     */
    public UserInfo(String code, String mToken, String userName, String mUserId, String gameUrl, int underage, int age, int state) {
        this.code = code;
        this.mToken = mToken;
        this.userName = userName;
        this.mUserId = mUserId;
        this.gameUrl = gameUrl;
        this.underage = underage;
        this.age = age;
        this.state = state;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Only the getter is deprecated; setToken and getToken both use the same mToken field.
     */
    @Deprecated
    public String getToken() {
        return mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public int getUnderage() {
        return underage;
    }

    public void setUnderage(int underage) {
        this.underage = underage;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }



}
