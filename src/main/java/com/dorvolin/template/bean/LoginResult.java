/*
 * An immutable pair built in finishLogin from the login response's user info and passed to
 * onLoginSuccess; both values are fixed at construction.
 */
package com.dorvolin.template.bean;

/**
 * The logged-in user as the game sees it: the user id and the login code its server checks.
 */
public class LoginResult {
    private final String userId;
    private final String code;

    public LoginResult(String userId, String code) {
        this.userId = userId;
        this.code = code;
    }

    public String getUserId() {
        return userId;
    }

    public String getCode() {
        return code;
    }
}
