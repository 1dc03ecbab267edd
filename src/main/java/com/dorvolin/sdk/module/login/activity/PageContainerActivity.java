package com.dorvolin.sdk.module.login.activity;

import com.dorvolin.sdk.base.view.BaseActivity;

/**
 * The SDK's account pages' container.
 */
public class PageContainerActivity extends BaseActivity {

    /**
     * True from a logout until the next login: what closes during a logout does not start anew.
     */
    public static boolean isLogout;
}
