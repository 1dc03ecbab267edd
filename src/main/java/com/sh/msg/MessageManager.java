/*
 * Bridges the game runtime's external-interface channel to Android services. initMsgs registers
 * one callback per message id on the runtime's EgretNativeAndroid, and each callback routes the
 * raw string payload through handleMsg to a handler. Handlers parse JSON payloads to report role
 * events and payments to the SDK singleton, log engine state and errors, open URLs, copy text to
 * the clipboard and drive version checks through VersionTool. sendMsg carries replies back to the
 * script side. initMsgs must run on the shared instance ins before sendMsg is used, because
 * nativeAndroid is null until then.
 */
package com.sh.msg;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.GameTool;
import com.sh.utils.MessageDialog;
import com.sh.utils.VersionTool;
import com.dorvolin.ddqbb1.MainActivity;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    private boolean isCreateRole = false;



    /**
     * Single shared instance. Callbacks registered by addCallBack dispatch through it, not through
     * whichever instance registered them.
     */
    public static MessageManager ins = new MessageManager();
    public EgretNativeAndroid nativeAndroid;
    public MainActivity mainBaseActivity;

    public MessageManager() {
    }

    /**
     * Binds msgId on the runtime so that a script-side call under that name reaches handleMsg with
     * the id and its payload. It needs nativeAndroid to be set, so it is called only from
     * initMsgs.
     */
    private void addCallBack(final String msgId) {
        nativeAndroid.setExternalInterface(msgId, new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                ins.handleMsg(msgId, message);
            }
        });
    }

    /**
     * A null content becomes "" so the runtime always receives a string.
     */
    public void sendMsg(String msgName, String content) {
        if (content == null) content = "";
        nativeAndroid.callExternalInterface(msgName, content);
    }

    /**
     * Takes the runtime handle from the activity, so the activity must have created nativeAndroid
     * before this call. Only ids registered here are delivered to handleMsg.
     */
    public void initMsgs(com.dorvolin.ddqbb1.MainActivity mainActivity) {
        mainBaseActivity = mainActivity;
        nativeAndroid = mainBaseActivity.nativeAndroid;
        addCallBack("sendToNative");
        // 引擎状态及报错日志
        addCallBack("@onState");
        addCallBack("@onError");
        addCallBack("@onJSError");

        // 创建角色
        addCallBack("1004");
        // 角色升级
        addCallBack("1005");
        // 进入区服
        addCallBack("1001");
        addCallBack("1002");
        // 充值
        addCallBack("1007");
        // 打印本地路径
        addCallBack("10002");

        // 加载版本
        addCallBack("ReqGetVersion");
        // 退出登录
        addCallBack("1003");
        // 游戏内版本
        addCallBack("1009");
        // 复制到剪贴板
        addCallBack("1011");
        addCallBack("1012");
        addCallBack("1025");
    }

    /**
     * Returns null instead of throwing when msg is not valid JSON, so callers must check for null.
     */
    private JSONObject getJsonObj(String msg) {
        JSONObject res = null;
        try {
            res = new JSONObject(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Role, pay and resource-log handlers parse the payload as JSON themselves, while 1009, 1011
     * and 1012 use the raw string as it is. Ids with no case are silently ignored.
     */
    private void handleMsg(String msgId, String msgJson) {
        switch (msgId) {
            case "10002":
                GameTool.ins.printNativePath();
                break;
            case "sendToNative":
            case "@onState":
            case "@onError":
            case "@onJSError":
                GameTool.ins.Log("Get " + msgId + ": " + msgJson, 0);
                break;
            case "10001":
                this.handleReqResourceUrlLog(msgJson);
                break;
            case "ReqGetVersion":
                this.handlerReqGetVersion(msgJson);
                break;
            case "1004":
                this.submitExtendData("createRole", msgJson);
                break;
            case "1005":
                this.submitExtendData("levelUp", msgJson);
                break;
            case "1001":
                this.submitExtendData("enterServer", msgJson);
                break;
            case "1002":
            case "1008":
                this.submitExtendData("exitServer", msgJson);
                break;
            case "1003":
                this.handleReq_apiLeaveGame();
                break;
            case "1009":
                this.handlerReqLoadinGame(msgJson);
                break;
            case "1007":
                this.handleReq_apiPay(msgJson);
                break;
            case "1011":
                this.handleCopy(msgJson);
                break;
            case "1012":
                // The payload itself is the URI to open.
                Uri uri = Uri.parse(msgJson);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // With component and selector cleared, resolution depends only on action,
                // BROWSABLE category and data. A URI that no app handles is only logged.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    mainBaseActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case "1025":
                VersionTool.ins.clearAllVersion();
                break;
        }
    }

    /**
     * Hands the version to VersionTool only when it differs from the stored in-game version, so
     * receiving the same version again does nothing. getIngameVersion must not return null, or
     * equals throws.
     */
    private void handlerReqLoadinGame(String json){
        String curVersion = APPVersion.ins.getIngameVersion();
        if(!curVersion.equals(json)){
            VersionTool.ins.handleInGameVerion(json);
        }
    }
    private void handlerReqGetVersion(String gameVersion) {
        System.out.println("所选版本:" + gameVersion);
        // The upgrade prompt does not stop processing. The script still gets ResNeedLoadNewAPP
        // with the getInt and getIntByBase values of baseVersion joined by an underscore, so 3 and
        // 5 give "3_5", and the version request below still runs.
        if(APPConfig.ins.getIsNeedLoadNewAPP()){
            MessageDialog.ins.ShowAlert("请下载最新游戏客户端");

            int baseVersion = APPConfig.ins.getIntByBase("baseVersion");
            sendMsg("ResNeedLoadNewAPP", APPConfig.ins.getInt("baseVersion") + "_" + baseVersion);
        }
        // An empty version ends the request at once with ResVersionFinish, so the script is not
        // left waiting and VersionTool is not called. gameVersion must not be null here.
        if (gameVersion.equalsIgnoreCase("")) {
            ins.sendMsg("ResVersionFinish", "版本号空的");
            return;
        }

        // Raised before the remote version check starts.
        updateState = true;
        VersionTool.ins.handleRemoteVersion(gameVersion);
    }

    /**
     * Logs role name, level and URL joined by commas at level 100. If any of the three keys is
     * missing, getString throws and nothing is logged beyond the stack trace.
     */
    private void handleReqResourceUrlLog(String params) {
        try {
            JSONObject obj = new JSONObject(params);
            String roleName = obj.getString("roleName");
            String level = obj.getString("level");
            String url = obj.getString("url");
            GameTool.ins.Log(roleName + "," + level + "," + url, 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleReq_apiLeaveGame() {
        SSWLSdkApi.getInstance().logout(mainBaseActivity);
    }

    /**
     * Builds the SDK pay request from the script's order JSON. The price comes from "rmb" as an
     * int, and count and VIP level are fixed at 1. The extend field joins roleId, product id, the
     * current time in milliseconds and sid with underscores, giving for example
     * "r1_p9_<millis>_s2". A missing or mistyped key throws JSONException, and then nothing is
     * sent to the SDK.
     */
    private void handleReq_apiPay(String payForm) {
        try {
            JSONObject obj = new JSONObject(payForm);
            PayParam payParam = new PayParam()
                    .setCount(1)
                    .setPrice(obj.getInt("rmb"))
                    .setServerName(obj.getString("serverName"))
                    .setServerID(obj.getString("sid"))
                    .setRoleName(obj.getString("roleName"))
                    .setRoleID(obj.getString("roleId"))
                    .setRoleLevel(obj.getInt("level"))
                    .setVipLevel(1)
                    .setProductDesc(obj.getString("desc"))
                    .setProductName(obj.getString("name"))
                    .setProductId(obj.getString("id"))
                    .setCpOrderId(obj.getString("orderId"))
                    .setExtend(obj.getString("roleId") + "_" + obj.getString("id") + "_" + System.currentTimeMillis() + "_" + obj.getString("sid"));
            SSWLSdkApi.getInstance().pay(mainBaseActivity, payParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the payload on the primary clip as plain text, replacing the previous clip. It uses the
     * activity's system service, so initMsgs must have run first.
     */
    private void handleCopy(String content) {
        System.out.println("所选版本:" + content);
        ClipboardManager clipboardManager = (ClipboardManager) mainBaseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * For every type except exitServer, the five role fields are read from the payload, and a
     * missing key throws so nothing is uploaded. For exitServer the payload must still parse as
     * JSON, but empty strings and level 0 are sent. Fields that the message does not carry are
     * filled with fixed placeholders.
     */
    private void submitExtendData(String type, String params) {
        try {
            JSONObject obj = new JSONObject(params);
            String roleId = "";
            String roleName = "";
            int level = 0;
            String sid = "";
            String serverName = "";
            if(type!= "exitServer"){
                 roleId = obj.getString("roleId");
                 roleName = obj.getString("roleName");
                 level = obj.getInt("level");
                 sid = obj.getString("sid");
                 serverName = obj.getString("serverName");
            }
            RoleParam roleParam = new RoleParam().setType(type)// 用户数据类型
                    .setBalanceId(0)// 游戏货币ID
                    .setBalanceName("灵符")// 游戏货币名称
                    .setBalanceNum(0)// 持有游戏货币的数量
                    .setChapter("无")// 关卡编号
                    .setPartyName("无")// 帮派名称
                    .setPartyId(0)// 帮派ID
                    .setPartyProfessionId(0)// 帮派职位
                    .setPartyProfessionName("无")// 帮派职位名称
                    .setRoleId(roleId)// 角色ID
                    .setRoleName(roleName)// 角色名称
                    .setRoleLevel(level)// 角色等级
                    .setRoleOtherLevel(0)// 角色其他等级
                    .setRoleCTime(0)// 角色创建时间
                    .setRoleLevelUpTime(0)// 最新角色升级时间
                    .setServerId(sid)// 所在区服ID
                    .setServerName(serverName)// 所在区服名
                    .setVipLevel(1)// VIP等级
                    .setGender("无")// 性别
                    .setProfession("无")// 职业名称
                    .setProfessionId(0)// 职业ID
                    .setPower(0);// 战斗力
            SSWLSdkApi.getInstance().uploadUserData(mainBaseActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set to true when a remote version check starts. Because it is public, other classes can read
     * or change it.
     */
    public boolean updateState = true;
}
