/*
 * Connects the game activity to a login and payment SDK and starts the game runtime once a user
 * has logged in. onCreate registers one callback object with the SDK. A successful init starts
 * login, and a successful login builds the game URL and starts the native runtime. The activity is
 * then switched to the runtime's root layout. The static fields are shared state: appActivity must
 * be set before any method runs, and userid is filled at login and checked at exit. The back key,
 * back press and the SDK's game-exit event all open the same exit dialog.
 */
package com.dorvolin.ddqbb1;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.callback.ISSWLCallback;

public class SDKUtil {

    /**
     * Activity used for every SDK call, dialog and view change; it must be assigned before
     * onCreate, loginSdk or exitGame run.
     */
    static  MainActivity appActivity ;
    /**
     * Stays empty until onLoginSuccess stores the SDK user id; exitGame checks it before shutting
     * down the native runtime.
     */
    static String userid="";
    /**
     * These four fixed values are appended to the game URL as query parameters at login.
     */
    static String platformId="58";
    static String qudao="507";
    static String channel="507";
    static String debug="0";

    public static void onCreate(Bundle  savedInstanceState) {
        SSWLSdkApi.getInstance().init(appActivity, new ISSWLCallback() {
            @Override
            public void onInitSuccess() {
                Log.i("sswl", "回调给cp初始化成功");
                loginSdk();
            }

            @Override
            public void onInitFail(String errorMessage) {
                Log.i("sswl", "回调给cp初始化失败");

            }

            @Override
            public void onLoginSuccess(LoginResult loginResult) {
                userid = loginResult.getUserId();
                // Runs before the URL below reads screenTopMargin into the safeTop parameter.
                appActivity.getCutoutInfor();
                // Builds the URL as the game URL followed by userid, safeTop, platformId, qudao,
                // channel, Token (the login code), debug and ingameVersion; for example, user "42"
                // with margin 0 gives
                // "...?userid=42&safeTop=0&platformId=58&qudao=507&channel=507&Token=...".
                if (!appActivity.nativeAndroid.initialize(APPConfig.ins.getAPP_gameUrl()  +  "?userid=" + userid + "&safeTop=" + appActivity.screenTopMargin + "&platformId="  + platformId  + "&qudao="+qudao + "&channel="+channel + "&Token=" + loginResult.getCode() + "&debug=" + debug + "&ingameVersion=" + APPVersion.ins.getIngameVersion())) {
                    // On failure the content view is not switched, so the activity keeps its
                    // current screen.
                    Toast.makeText(appActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    // External interfaces and message handlers are set up before the runtime's
                    // layout becomes visible.
                    appActivity.setExternalInterfaces();
                    MessageManager.ins.initMsgs(appActivity);
                    appActivity.setContentView(appActivity.nativeAndroid.getRootFrameLayout());
                }

            }

            @Override
            public void onLoginFail(String errorMessage) {
                Log.i("sswl", "回调给cp登录失败");
            }

            @Override
            public void onLogout(boolean success) {
                Log.i("sswl", "回调给cp登出");
                // A successful logout shows the login background and starts login again. An
                // unsuccessful one only logs.
                if(success){
                    appActivity.showLoginBg();
                    loginSdk();
                }
            }

            @Override
            public void onChannelExit() {
                Log.i("sswl", "回调给cp渠道有自己的退出界面，游戏无需做任何操作,包括不要关闭游戏");
            }

            @Override
            public void onGameExit() {
                Log.i("sswl", "回调给cp渠道无自己退出界面，游戏需要提供退出界面");
                exitGame();
            }

            @Override
            public void onPaySuccess() {
                Log.i("sswl", "回调给cp支付成功");
            }

            @Override
            public void onPayFail(String errorMessage) {
                Log.i("sswl", "回调给cp支付失败");
            }
        });

    }


    public static  void loginSdk(){
        SSWLSdkApi.getInstance().login(appActivity);
    }


    public static void  onBackPressed(){
        exitGame();
    }

    /**
     * The back key opens the exit dialog, but the method returns false for every key, so it never
     * reports the event as handled.
     */
    public static  boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            exitGame();
        }
        return false;
    }

    /**
     * Shows a confirmation dialog. Cancel only dismisses it. Confirm stops the native runtime and
     * finishes the activity, but only if the runtime exists and a user id was stored.
     */
    public static void exitGame(){
        new AlertDialog.Builder(appActivity).setMessage("确定退出游戏吗")
            .setNegativeButton("                 取消                 ", null)
            .setPositiveButton("                 确认                 ", new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int i) {
                    if (appActivity.nativeAndroid != null && userid !="") {
                        appActivity.nativeAndroid.exitGame();
                        appActivity.finish();

                    }
                    // Runs on both paths, so confirming ends the process even before any login.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }).show();
    }

}
