/*
 * Callback set through which the SDK reports to the game: how init, login, logout and pay turned
 * out, plus the two exit events. A failure carries a message, and a successful login carries a
 * LoginResult.
 */
package com.dorvolin.template.callback;

import com.dorvolin.template.bean.LoginResult;

/**
 * What the SDK tells the game.
 */
public interface ISSWLCallback {
    void onInitSuccess();

    void onInitFail(String errorMessage);

    void onLoginSuccess(LoginResult loginResult);

    void onLoginFail(String errorMessage);

    /**
     * @param success false when the SDK ended the session itself or there was none to end: the game
     *                logs in again
     */
    void onLogout(boolean success);

    void onChannelExit();

    void onGameExit();

    void onPaySuccess();

    void onPayFail(String errorMessage);
}
