/*
 * Drives a one-tap phone-number login through PhoneNumberAuthHelper, held in a lazily created
 * singleton. init reads the device switch, creates the helper and starts an environment check;
 * that check's callback sets envAvailable and may prefetch the number. startAuth stores the
 * caller's AuthListener, picks one of three authorization page styles, configures the helper and
 * requests a login token. A token goes to onToken, while failures such as a missing helper, a
 * failed check or a failed token request go through notifyAuthFailure, which closes the login page
 * and calls onFailure. init has to run before startAuth, or no token request is made.
 */
package com.dorvolin.sdk.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.dorvolin.sdk.utils.DeviceTypeUtil;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.Logger;
import com.dorvolin.sdk.utils.ProtocolUtil;
import com.dorvolin.live.util.ResourceUtil2;

public class PhoneAuthManager {
    /**
     * volatile so that the double-checked getInstance never sees a partly built instance.
     */
    private static volatile PhoneAuthManager instance;
    /**
     * Created in init only when the device switch is on and left null otherwise; the UI setup
     * methods and requestToken check it for null before use.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Starts true and is then set by the env-check callbacks in init; startAuth reads it to choose
     * between showing the page and failing with code 404.
     */
    private boolean envAvailable;//当前环境是否可用
    private boolean sdkAvailable;//SDK是否可用
    /**
     * Holds the callback from the latest startAuth call, and each call replaces it. Results of an
     * older request that arrive later therefore go to the newest caller.
     */
    private AuthListener listener;
    /**
     * Passed to setAuthSDKInfo during init, so it must be assigned before init is called.
     */
    public static String authSdkInfo;

    /**
     * Receives the outcome of startAuth: onToken gets the token from a success result whose code
     * is 600000, and onFailure gets the code and message of a failure.
     */
    public interface AuthListener {
        void onToken(String token);

        void onFailure(String code, String msg);
    }

    /**
     * envAvailable starts true, so startAuth still tries to show the page before init's
     * environment check has answered.
     */
    private PhoneAuthManager() {
        sdkAvailable = false;
        envAvailable = true;
    }

    public static PhoneAuthManager getInstance() {
        if (null == instance) {
            synchronized (PhoneAuthManager.class) {
                if (null == instance) {
                    instance = new PhoneAuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * When the device switch is off, envAvailable is cleared as well and authHelper stays null, so
     * every later startAuth fails at once with code 404.
     */
    public void init(Context context) {
        sdkAvailable = DeviceUtils.isPhoneAuthEnabled(context);
        if (!sdkAvailable) {
            envAvailable = false;
            return;
        }
        // This listener handles the environment check started at the end of init. It runs later,
        // so envAvailable can change after init has returned.
        authHelper = PhoneNumberAuthHelper.getInstance(context, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                try {
                    Logger.i("checkEnvAvailable：" + result);
                    envAvailable = true;
                    TokenRet ret = TokenRet.fromJson(result);
                    // A result code of "600024" starts a prefetch with timeout 5000, and other
                    // success codes only mark the environment usable. A parse error is printed,
                    // and envAvailable stays true because it was already set.
                    if ("600024".equals(ret.getCode())) {
                        preFetchNumber(5000);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String result) {
                // A failed check makes startAuth report failure instead of showing the page, until
                // a later successful check sets the flag back.
                envAvailable = false;
                Logger.e("checkEnvAvailable：" + result);
            }
        });
        authHelper.getReporter().setLoggerEnable(true);
        authHelper.setAuthSDKInfo(authSdkInfo);
        // Starts the asynchronous check whose result arrives in the listener created above.
        authHelper.checkEnvAvailable(2);
    }

    /**
     * Closes the login page and its loading view when a helper exists, then calls onFailure only
     * if code is non-empty. With a null or empty code the page is closed, but the caller hears
     * nothing.
     */
    private void notifyAuthFailure(String code, String msg) {
        if (authHelper != null) {
            authHelper.quitLoginPage();
            authHelper.hideLoginLoading();
        }
        if (!TextUtils.isEmpty(code)) {
            if (listener != null) {
                listener.onFailure(code, msg);
            } else {
                Logger.e("OnPhoneNumAuthListener == null");
            }
        }
    }

    /**
     * 预取号
     */
    public void preFetchNumber(int timeOut) {
        // authHelper is used here without a null check, so this needs init to have created the
        // helper. The only call shown comes from the env-check success callback. Both outcomes are
        // only logged.
        authHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
            @Override
            public void onPreLoginSuccess(String s) {
                Logger.i("预取号成功: " + s);
            }

            @Override
            public void onPreLoginFailed(String s, String s1) {
                Logger.e("预取号失败：s = " + s + ", " + s1);
            }
        });
    }

    /**
     * 发起授权登录
     */
    private void requestToken(Context context, int timeOut) {
        // Without a helper the caller gets onFailure with code 404 and no token request is made.
        if (authHelper == null) {
            notifyAuthFailure("404", "UI配置失败,请使用其他登录方式");
        } else {
            // This local variable shadows the field. The caller's callback is reached as
            // PhoneAuthManager.this.listener.
            TokenResultListener listener = new TokenResultListener() {
                @Override
                public void onTokenSuccess(String result) {
                    try {
                        TokenRet ret = TokenRet.fromJson(result);
                        // Code "600001" is only logged. The page stays open and this listener
                        // stays attached for the later result.
                        if ("600001".equals(ret.getCode())) {
                            Logger.i("唤起授权页成功：" + result);
                        }
                        // On "600000" the token goes to the caller first; then the loading view
                        // and the page are closed and this listener is detached. Other success
                        // codes leave it attached.
                        if ("600000".equals(ret.getCode())) {
                            Logger.i("获取token成功");
                            if (PhoneAuthManager.this.listener != null) {
                                PhoneAuthManager.this.listener.onToken(ret.getToken());
                            }
                            authHelper.hideLoginLoading();
                            authHelper.quitLoginPage();
                            authHelper.setAuthListener(null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String result) {
                    // notifyAuthFailure closes the page and passes on the parsed code and message.
                    // If parsing throws, the caller gets no callback, but the listener is still
                    // detached on the next line.
                    Logger.e("获取token失败：" + result);
                    try {
                        TokenRet ret = TokenRet.fromJson(result);
                        notifyAuthFailure(ret.getCode(), ret.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    authHelper.setAuthListener(null);
                }
            };
            // The listener is attached before getLoginToken so that the results of this request
            // reach it.
            authHelper.setAuthListener(listener);
            authHelper.getLoginToken(context, timeOut);
        }
    }

    /**
     * Stored first so that a failure reported during UI setup already reaches this caller.
     */
    public void startAuth(Activity activity, AuthListener authListener) {
        listener = authListener;
        if (envAvailable) {
            // Style order: the one-key style wins. Otherwise the background style is used only
            // when a drawable named com_dorvolin_bg resolves to a positive id, since that style
            // uses it as the page background. Otherwise the default style is used.
            if (DeviceTypeUtil.isOneKeyStyle()) {
                setupOneKeyUi(activity);
            } else if (ResourceUtil2.getDrawableId(activity, "com_dorvolin_bg") > 0) {
                setupBgUi(activity);
            } else {
                setupDefaultUi(activity);
            }
            // Runs after the UI setup, so the login page is built from the config just set. A
            // missing helper was already reported by the setup.
            if (authHelper != null) {
                requestToken(activity, 5000);
            }
        } else {
            // Detaches any auth listener left from an earlier request before reporting failure for
            // this one.
            if (authHelper != null) {
                authHelper.setAuthListener(null);
            }
            notifyAuthFailure("404", "环境检查失败，请使用其他登录方式");
        }
    }

    /**
     * Reflects the latest env-check result, or false when init found the switch off; it is true
     * before any check has answered.
     */
    public boolean isEnvAvailable() {
        return envAvailable;
    }

    //授权一键登录页面
    private void setupDefaultUi(Context context) {
        // Each setup method starts with this check and reports code 404 through notifyAuthFailure;
        // startAuth then skips requestToken because the helper is still null.
        if (authHelper == null) {
            notifyAuthFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        // 自定义授权页布局
        AuthRegisterXmlConfig xmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil2.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    // The delegate does nothing with the created view, so the layout is shown as
                    // inflated.
                    @Override
                    public void onViewCreated(View view) {

                    }
                }).build();
        // The extra top layout replaces an earlier request's and is added before the element
        // config below.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.addAuthRegisterXmlConfig(xmlConfig);
        // 自定义授权页元素
        AuthUIConfig config = new AuthUIConfig.Builder().
                setNavHidden(true).// 导航栏
                setSloganHidden(true).//Slogan
                        setNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_f3931e"))).//导航栏
                        setWebNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_f3931e"))).//协议二次页
                        setLogoWidth(34).//LOGO
                        setLogoHeight(46).//LOGO
                        setLogoImgPath("com_dorvolin_icon_phone_big").//LOGO
                        setLogoOffsetY(10).//LOGO
                        setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL).//手机号码
                        setNumberSize(18).//手机号码大小
                        setNumberColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_gray_727272"))).//手机号码颜色
                        setNumFieldOffsetY(60).//手机号码 y轴
                        setCheckedImgPath("com_dorvolin_checkable_user_agreement").//勾选框图片
                        setCheckBoxHeight(13).//勾选框高度
                        setCheckBoxWidth(13).//勾选框宽度
                        setAppPrivacyOne("《" + ResourceUtil2.getString(context, "com_dorvolin_term_detail") + "》", ProtocolUtil.getUserAgreementUrl(context)).//协议1 名称和地址
                        setAppPrivacyColor(Color.GRAY, Color.RED).//协议颜色
                        setPrivacyOffsetY_B(10).//协议 距离底部距离
                        setPageBackgroundPath("com_dorvolin_round_rectangle_white_bg").//背景
                        setLogBtnWidth(150).//登录按钮宽度
                        setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL).//登录按钮位置
                        setLogBtnHeight(35).//登录按钮高度
                        setLogBtnOffsetY(90).//登录按钮 y轴偏移量
                        setLogBtnText("授权登录").//登录按钮文字
                        setLogBtnBackgroundPath("com_dorvolin_round_rectangle_red").//登录按钮图片
                        setSwitchAccText("其他登录方式").//其他登录方式文字
                        setSwitchAccTextSize(12).//其他登录方式文字大小
                        setSwitchOffsetY(136).//其他登录方式 y轴
                        setDialogWidth(335).//dialog 宽度
                        setDialogHeight(258).
                        setDialogBottom(false).   //弹窗贴边
                        setStatusBarHidden(true).//状态栏
                        setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setVendorPrivacyPrefix("《").
                        setVendorPrivacySuffix("》").
                        setPrivacyState(true).//勾选框默认是否勾选
                        setProtocolGravity(Gravity.CENTER_VERTICAL).//勾选框 和协议文字位置
                        create();
        // Applied after the layout, so the requestToken that follows in startAuth builds the page
        // from it. This style uses a 335 by 258 dialog, a 34 by 46 logo, and Y offsets of 10, 60,
        // 90 and 136 for the logo, number, button and switch text.
        authHelper.setAuthUIConfig(config);
    }

    //设置背景图的授权页
    private void setupBgUi(Context context) {
        // Same null check and top layout as the default style. The element config differs: a 60 by
        // 60 logo, a size-12 number, separate checked and unchecked box images, the
        // com_dorvolin_bg background, and orange colors for the protocol link and the switch text.
        if (authHelper == null) {
            notifyAuthFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        // 自定义授权页布局
        AuthRegisterXmlConfig xmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil2.getLayoutId(context, "com_dorvolin_layout_top"), new AbstractPnsViewDelegate() {
                    // The delegate does nothing with the created view.
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build();

        // Removing first means only this style's top layout is registered for the request that
        // follows.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.addAuthRegisterXmlConfig(xmlConfig);
        AuthUIConfig config = new AuthUIConfig.Builder().
                setNavHidden(true).// 导航栏
                setSloganHidden(true).//Slogan
                        setNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_f3931e"))).//导航栏
                        setWebNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_f3931e"))).//协议二次页
                        setLogoWidth(60).//LOGO
                        setLogoHeight(60).//LOGO
                        setLogoImgPath("com_dorvolin_icon_phone_big").//LOGO
                        setLogoOffsetY(10).//LOGO
                        setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL).//手机号码
                        setNumberSize(12).//手机号码大小
                        setNumberColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_gray_text"))).//手机号码颜色
                        setNumFieldOffsetY(60).//手机号码 y轴
                        setCheckedImgPath("com_dorvolin_icon_checked").//勾选框图片
                        setUncheckedImgPath("com_dorvolin_icon_not_checked").//取消勾选框
                        setCheckBoxHeight(13).//勾选框高度
                        setCheckBoxWidth(13).//勾选框宽度
                        setAppPrivacyOne("《" + ResourceUtil2.getString(context, "com_dorvolin_term_detail") + "》", ProtocolUtil.getUserAgreementUrl(context)).//协议1 名称和地址
                        setAppPrivacyColor(Color.GRAY,
                        context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_text2"))).//协议颜色
                        setPrivacyOffsetY_B(10).//协议 距离底部距离
                        setPageBackgroundPath("com_dorvolin_bg").//背景
                        setLogBtnWidth(150).//登录按钮宽度
                        setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL).//登录按钮位置
                        setLogBtnHeight(35).//登录按钮高度
                        setLogBtnOffsetY(90).//登录按钮 y轴偏移量
                        setLogBtnText("授权登录").//登录按钮文字
                        setLogBtnBackgroundPath("com_dorvolin_btn_bg_short").//登录按钮图片
                        setSwitchAccText("其他登录方式").//其他登录方式文字
                        setSwitchAccTextColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_orange_text"))).//其他登录方式字体颜色
                        setSwitchAccTextSize(12).//其他登录方式文字大小
                        setSwitchOffsetY(136).//其他登录方式 y轴
                        setDialogWidth(335).//dialog 宽度
                        setDialogHeight(258).
                        setDialogBottom(false).   //弹窗贴边
                        setStatusBarHidden(true).//状态栏
                        setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setVendorPrivacyPrefix("《").
                        setVendorPrivacySuffix("》").
                        setPrivacyState(true).//勾选框默认是否勾选
                        setProtocolGravity(Gravity.CENTER_VERTICAL).//勾选框 和协议文字位置
                        create();
        // Set last, so the token request that follows in startAuth builds the page from this
        // config.
        authHelper.setAuthUIConfig(config);
    }

    //授权页-一键登录页面
    private void setupOneKeyUi(Context context) {
        // Used when DeviceTypeUtil.isOneKeyStyle() is true. It has its own top layout,
        // com_dorvolin_layout_one_key_top, and the button text 快速登录.
        if (authHelper == null) {
            notifyAuthFailure("404", "UI配置失败,请使用其他登录方式");
            return;
        }
        // 自定义授权页布局
        AuthRegisterXmlConfig xmlConfig = new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil2.getLayoutId(context, "com_dorvolin_layout_one_key_top"), new AbstractPnsViewDelegate() {
                    // The delegate does nothing with the created view.
                    @Override
                    public void onViewCreated(View view) {
                    }
                }).build();
        // As in the other styles, the previous top layout is removed before this one is added.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.addAuthRegisterXmlConfig(xmlConfig);
        // 自定义授权页元素
        AuthUIConfig config = new AuthUIConfig.Builder().
                setNavHidden(true). // 导航栏
                        setSloganHidden(true). //Slogan
                       setNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_protocol"))). //导航栏
                        setWebNavColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_protocol"))). //协议二次页
                        setLogoWidth(55). //LOGO
                        setLogoHeight(55). //LOGO
                        setLogoImgPath("com_dorvolin_icon_phone_big"). //LOGO
                        setLogoOffsetY(10). //LOGO
                        setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL). //手机号码
                        setNumberSize(12). //手机号码大小
                        setNumberColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_gray_727272"))). //手机号码颜色
                        setNumFieldOffsetY(66). //手机号码 y轴
                        setCheckedImgPath("com_dorvolin_checkable_user_agreement"). //勾选框图片
                        setCheckBoxHeight(12). //勾选框高度
                        setCheckBoxWidth(12). //勾选框宽度
                        setAppPrivacyOne("《" + ResourceUtil2.getString(context, "com_dorvolin_term_detail") + "》", ProtocolUtil.getUserAgreementUrl(context)). //协议1 名称和地址
                        setAppPrivacyColor(Color.GRAY,
                        context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_protocol"))). //协议颜色
                        setPrivacyOffsetY_B(10). //协议 距离底部距离
                        setPageBackgroundPath("com_dorvolin_bg_no_line"). //背景
                        setLogBtnWidth(176). //登录按钮宽度
                        setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL). //登录按钮位置
                        setLogBtnHeight(32). //登录按钮高度
                        setLogBtnOffsetY(90). //登录按钮 y轴偏移量
                        setLogBtnText("快速登录"). //登录按钮文字
                        setLogBtnBackgroundPath("com_dorvolin_bg_btn1"). //登录按钮图片
                        setSwitchAccText("切换其他登录方式"). //其他登录方式文字
                        setSwitchAccTextSize(12). //其他登录方式文字大小
                        setSwitchAccTextColor(context.getResources().getColor(ResourceUtil2.getColorId(context, "com_dorvolin_color_text_blue"))).
                        setSwitchOffsetY(134). //其他登录方式 y轴
                        setDialogWidth(335). //dialog 宽度
                        setDialogHeight(258).
                        setDialogBottom(false).   //弹窗贴边
                        setStatusBarHidden(true). //状态栏
                        setAuthPageActIn("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setAuthPageActOut("com_dorvolin_in_anim", "com_dorvolin_out_anim").
                        setVendorPrivacyPrefix("《").
                        setVendorPrivacySuffix("》").
                        setPrivacyState(true). //勾选框默认是否勾选
                        setProtocolGravity(Gravity.CENTER_VERTICAL). //勾选框 和协议文字位置
                        create();
        // Compared with the default style: a 55 by 55 logo, a 12 by 12 box, a 176 by 32 button,
        // number offset 66, switch offset 134, and the protocol color used for both nav bars and
        // the link.
        authHelper.setAuthUIConfig(config);
    }

}
