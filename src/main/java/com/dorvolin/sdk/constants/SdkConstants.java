/*
 * Collects shared literals into nested static holder classes: login screen tags, response field
 * names and status codes, request parameter names, login type values, endpoint addresses and
 * preference keys. Each endpoint in ApiUrls joins one of the four host bases in WebUrls with
 * either a query carrying ct and ac values or a static page path. The bases are static final
 * string literals, so every joined address is a compile-time constant. Java therefore copies the
 * address into each class that reads it, and those classes must be recompiled after a host
 * changes. Several strings repeat across groups, for example "token" in RequestKeys, ResponseKeys
 * and PrefKeys. A comparison against one group's constant therefore also matches the same word
 * from another group.
 */
package com.dorvolin.sdk.constants;

/**
 * sdk 常量
 */
public class SdkConstants {

    /**
     * Unlike every other member here, FLAG is not final, so any code can reassign it at runtime
     * and all later readers see the new value. It starts as "1", the same text as Flags.ENABLED.
     * Being non-final, it is not a compile-time constant, so readers fetch it from this class
     * instead of having it copied in.
     */
    public static String FLAG = "1";

    /*常用flags*/
    public static class Flags {
        /**
         * The flag values are the strings "1" and "0", not booleans or ints, so checks must use
         * equals. Any other string, including null or an empty string, matches neither constant.
         */
        public static final String ENABLED = "1";
        public static final String DISABLED = "0";
    }

    /*常用tag*/
    public static class LoginTag {
        /**
         * Each tag's text spells out its constant name in lower case, so all tags in this group
         * are distinct and can be told apart with equals or used as map keys.
         */
        public static final String CHOOSE_LOGIN_TAG = "choose_login_tag";
        public static final String PHONE_LOGIN_TAG = "phone_login_tag";//手机登录
        public static final String ACCOUNT_LOGIN_TAG = "account_login_tag";//账号密码登录
        public static final String DYNAMIC_LOGIN_TAG = "dynamic_login_tag";//动态密码登录
        public static final String SAVE_GUEST_ACCOUNT_TAG = "save_guest_account_tag";//保存游客账号
        public static final String CERTIFICATION_TAG = "certification_tag";//实名认证页面
        public static final String GAME_EXPERIENCE_TAG = "game_experience_tag";//游戏体验页面
        public static final String RETRIEVE_PWD_TAG = "retrieve_pwd_tag";//找回密码
        /**
         * This is a separate tag from RETRIEVE_PWD_TAG, so each of the two password-retrieval
         * steps is identified on its own. The two strings differ only by the digit 2, so a typo in
         * that digit silently selects the other step.
         */
        public static final String RETRIEVE_PWD2_TAG = "retrieve_pwd2_tag";//找回密码第二步
        public static final String ACCOUNT_REGISTER_TAG = "account_register_tag";//注册页面
        public static final String WEBVIEW_TAG = "webview_tag";//webview页
        public static final String SLIDE_VERIFY_TAG = "slide_verify_tag";//滑块验证
        public static final String QUICK_LOGIN_TAG = "quick_login_tag"; //一键登录
    }

    /*常用网络返回key*/
    public static class ResponseKeys {
        /**
         * STATUS_OK is the only positive value in this group, and each error code is the negative
         * of the number in its name. For example, ERROR_CODE_1005 holds -1005, so code testing
         * against the bare number 1005 would never match.
         */
        public static final int STATUS_OK = 1;
        public static final int ERROR_CODE_1001 = -1001;
        public static final int ERROR_CODE_1002 = -1002;
        public static final int ERROR_CODE_1005 = -1005;
        /**
         * Because this holds -404 and not 404, it never equals a plain HTTP status of 404. A
         * transport-level status and this response code stay distinguishable.
         */
        public static final int ERROR_CODE_404 = -404;
        public static final int ERROR_CODE_1010 = -1010;
        /**
         * MSG, DATA, CODE and STATE are field names, not values. CODE is the string "code" and has
         * no numeric relation to the integer codes above it.
         */
        public static final String MSG = "msg";
        public static final String DATA = "data";
        public static final String CODE = "code";
        public static final String STATE = "state";
        /**
         * FLAG_YES and FLAG_NO use the words "yes" and "no", while Flags uses "1" and "0". A value
         * checked against one pair will not match the other pair.
         */
        public static final String FLAG_YES = "yes";
        public static final String FLAG_NO = "no";
        public static final String H5_GAME_URL = "h5_game_url";
        /**
         * TOKEN and USERNAME carry the same text as RequestKeys.TOKEN and RequestKeys.USERNAME, so
         * either group's constant names the same field.
         */
        public static final String TOKEN = "token";
        public static final String USERNAME = "username";
        public static final String ACCOUNT = "account";
        public static final String PIC = "pic";
    }

    /*网络请求常用param*/
    public static class RequestKeys {
        /**
         * Every value in this group is a parameter name, spelled in lower case with underscores.
         * Most match their constant names, with exceptions such as DEVICE_INFO and VERSION_NAME
         * below.
         */
        public static final String DEVICE_ID = "device_id";
        /**
         * The parameter name is the two-letter "di", not the spelled-out words, so only this
         * constant gives the right key. Writing the name by hand would produce a different
         * parameter.
         */
        public static final String DEVICE_INFO = "di";
        /**
         * VERSION_NAME maps to "version_no", while VERSION_CODE and APP_VERSION keep their own
         * names. All three are different parameters even though their constant names look alike.
         */
        public static final String VERSION_NAME = "version_no";
        public static final String APP_ID = "app_id";
        public static final String APP_CHANNEL = "app_channel";
        public static final String DEVICE_NAME = "device_name";
        public static final String MODEL = "model";
        public static final String BRAND = "brand";
        public static final String SYSTEM_VERSION = "system_version";
        public static final String APP_VERSION = "app_version";
        public static final String VERSION_CODE = "version_code";
        public static final String APP_NAME = "app_name";
        public static final String SDK_VERSION = "sdk_version";
        public static final String PACKAGE_NAME = "package_name";
        public static final String IMEI = "imei";
        public static final String USER_TYPE = "user_type";
        public static final String ACCESS_TOKEN = "access_token";
        public static final String KEY = "key";
        public static final String HARMONY = "harmony";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL = "role_level";
        public static final String ONLINE_TYPE = "online_type";
        public static final String ROLE_OTHER_LEVEL = "role_other_level";
        public static final String ROLE_VIP_LEVEL = "role_vip_level";
        public static final String LOGIN_TIME = "login_time";
        public static final String LANGUAGE = "language";
        /**
         * REG, BIND_PHONE and PHONE_LOGIN hold the same strings as LoginType.REG_TYPE_NAME,
         * BIND_PHONE_TYPE and PHONE_LOGIN_TYPE. A parameter name and a login type value therefore
         * compare equal.
         */
        public static final String REG = "reg";
        public static final String BIND_PHONE = "bind_phone";
        public static final String PHONE_LOGIN = "phone_login";
        public static final String TYPE = "type";
        public static final String SUPPORT_HOTFIX = "support_hotfix";
        public static final String SITE = "site";
        public static final String PLAY_TIME = "play_time";
        public static final String AGE = "age";
        public static final String CPU_NAME = "cpu_name";
        public static final String APK_SIGNATURE = "apk_signature";
        /**
         * The game_ prefix keeps GAME_ROLE_ID and GAME_ROLE_NAME apart from ROLE_ID and ROLE_NAME,
         * so both pairs can appear in one parameter set without overwriting each other.
         */
        public static final String GAME_ROLE_ID = "game_role_id";
        public static final String GAME_ROLE_NAME = "game_role_name";
        public static final String OAID = "oaid";
        public static final String ANDROID_ID = "android_id";
        public static final String NET_TYPE = "net_type";
        public static final String SSID = "ssid";
        public static final String ISP = "isp";
        public static final String SCREEN_SIZE = "screen_size";
        public static final String PLATFORM = "platform";
        public static final String IS_ROOT = "is_root";
        public static final String IMSI = "imsi";
        /**
         * TOKEN ("token") and SDK_TOKEN ("sdk_token") are two separate parameters. TOKEN also
         * equals ResponseKeys.TOKEN and PrefKeys.TOKEN_KEY.
         */
        public static final String TOKEN = "token";
        public static final String SDK_TOKEN = "sdk_token";
        public static final String TIME = "time";
        public static final String PASSWORD = "password";
        public static final String PHONE = "phone";
        public static final String REG_TYPE = "reg_type";
        /**
         * CODE has the same text as ResponseKeys.CODE, so one string names the field both when
         * sending and when reading a reply.
         */
        public static final String CODE = "code";
        public static final String AUTO_REG = "auto_reg";
        public static final String IS_LOGIN = "is_login";
        public static final String VERIFY_JSON = "verify_json";
        public static final String OPENPLATFORM = "openplatform";
        public static final String IS_CUTOUT = "is_cutout";
        public static final String MAC = "mac";
        public static final String OPENID = "openid";
        public static final String USER_ID = "user_id";
        public static final String USERNAME = "username";
        /**
         * GAME_ROLE_LEVEL is a separate key from ROLE_LEVEL, ROLE_OTHER_LEVEL and ROLE_VIP_LEVEL.
         * Each of these four level values travels under its own name.
         */
        public static final String GAME_ROLE_LEVEL = "game_role_level";
        /**
         * CP_TRADE_SN and ORDER_SN are distinct keys, so both identifiers can be sent side by side
         * without one overwriting the other.
         */
        public static final String CP_TRADE_SN = "cp_trade_sn";
        public static final String ORDER_SN = "order_sn";
        public static final String MONEY = "money";
        public static final String EXTINFO = "extinfo";
        public static final String MONEY_TYPE = "money_type";

        public static final String GOODS_ID = "goods_id";
        public static final String GOODS_NAME = "goods_name";
        public static final String GOODS_DESC = "goods_desc";
        /**
         * SERVER is "server", which differs from SERVER_ID and SERVER_NAME. All three can sit in
         * the same parameter map without colliding.
         */
        public static final String SERVER = "server";
        public static final String CP_SEND_GOLD_URL = "cp_send_gold_url";
        public static final String H5_URL = "h5_url";
    }

    /**
     * Each login type string equals the RequestKeys constant of the same word: "reg", "bind_phone"
     * and "phone_login". Mixing constants from the two groups still compares equal.
     */
    public static class LoginType {
        public static final String REG_TYPE_NAME = "reg";
        public static final String BIND_PHONE_TYPE = "bind_phone";
        public static final String PHONE_LOGIN_TYPE = "phone_login";
    }


    /*接口地址*/
    public static class ApiUrls {
        /*注册*/
        public static final String REGISTER = WebUrls.USER_HOST_URL + "?ct=index&ac=reg";
        /*上报角色等级*/
        public static final String ROLE_LEVEL_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=roleLevel";
        /*创建游客号用户名*/
        public static final String GUEST_USERNAME_CREATE_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=guestUsernameCreate";
        /*检测其他平台是否注册接口*/
        public static final String CHECK_OTHER_PLATFORM_REG_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=checkOtherPlatformReg";
        /*其他平台登录接口*/
        public static final String OTHER_PLATFORM_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=otherPlatformLogin";
        /*检查token是否有效*/
        public static final String CHECK_TOKEN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=checkToken";
        /*广告数据上报*/
        public static final String AD_POST_DATA_URL = WebUrls.USER_HOST_URL + "?ct=ad&ac=postData";
        /*验证动态密码接口*/
        public static final String VERIFY_DYNAMIC_PASSWORD_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=verifyDynamicPassword";
        /*创建游戏角色接口*/
        public static final String CREATE_ROLE_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=createRole";
        /*上报角色在线接口*/
        public static final String ROLE_ONLINE_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=roleOnline";
        /*服务器登录接口*/
        public static final String SERVER_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=serverLogin";
        /*修改密码接口*/
        public static final String EDIT_PWD_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=editPwd";

        /*获取账号信息接口*/
        public static final String ACCOUNT_INFO_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=getAccountInfo";
        /*获取账号信息接口根据设备号和imei*/
        public static final String ACCOUNT_INFO_BY_DEVICE_IMEI_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=getAccountInfoByDeviceIdAndImei";

        /*获取短信验证码接口*/
        public static final String SMS_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=sms";
        /*验证短信验证码接口*/
        public static final String CHECK_SMS_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=checkSms";
        /*发送修改密码短信*/
        public static final String SEND_EDIT_PWD_SMS_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=sendEditPwdSms";
        /*检查修改密码短信*/
        public static final String CHECK_EDIT_PWD_SMS_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=checkEditPwdSms";

        /*获取用户信息接口*/
        public static final String USER_INFO_URL = WebUrls.USER_HOST_URL + "?ct=user&ac=getUserInfo";
        /*检测登录公告接口*/
        public static final String CHECK_LOGIN_NOTICE_URL = WebUrls.USER_HOST_URL + "?ct=notice&ac=checkLoginNotice";
        /*获取热门新游公告列表接口*/
        public static final String HOT_NEW_GAME_NOTICE_URL = WebUrls.USER_HOST_URL + "?ct=notice&ac=getHotNewGameNoticeList";
        /*检测游戏公告接口*/
        public static final String USER_GAME_NOTICE_URL = WebUrls.USER_HOST_URL + "?ct=notice&ac=checkUserGameNotice";
        /*设置设备号接口*/
        public static final String SET_USER_DEVICE_ID_URL = WebUrls.USER_HOST_URL + "?ct=push&ac=setUserDeviceId";
        /*验证实名认证接口*/
        public static final String VERIFY_IDCARD_URL = WebUrls.USER_HOST_URL + "?ct=user&ac=verifyIdcard";
        /*绑定手机号接口*/
        public static final String BIND_PHONE_URL = WebUrls.USER_HOST_URL + "?ct=user&ac=bindPhone";

        /*一键登录接口*/
        public static final String ONE_CLICK_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=oneClickLogin";
        /*绑定手机号领取礼包*/
        public static final String GIFT_BY_BIND_PHONE_URL = WebUrls.USER_HOST_URL + "?ct=gift&ac=getGiftByBindPhone";
        /*领取礼包接口*/
        public static final String GIFT_CODE_URL = WebUrls.USER_HOST_URL + "?ct=gift&ac=getGiftCode";

        /*获取系统配置信息接口*/
        public static final String SYS_INFO_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getInfo";
        /*获取游戏配置信息接口*/
        public static final String GAME_INFO_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getGameInfo";
        /*获取在线客服URL接口*/
        public static final String ONLINE_KEFU_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getOnlineKefuUrl";
        /* 获取正则表达式接口*/
        public static final String REGEXP_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getRegexp";

        /*检查更新接口*/
        public static final String CHECK_UPDATE_URL = WebUrls.USER_HOST_URL + "?ct=gengXin&ac=jianChaGengXin";
        /*提交更新数据接口*/
        public static final String SUBMIT_UPDATE_DATA_URL = WebUrls.USER_HOST_URL + "?ct=gengXin&ac=tiJiaoGengXinData";
        /*激活接口*/
        public static final String ACTIVE_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=active";
        /*检测用户名接口*/
        public static final String CHECK_USERNAME_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=checkUsername";
        /*验证注册接口*/
        public static final String REG_VERIFY_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=regVerify";
        /*登录接口*/
        public static final String LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=login";
        /*验证登录接口*/
        public static final String LOGIN_VERIFY_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=loginVerify";
        /*手机登录接口*/
        public static final String PHONE_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=phoneLogin";
        /*小程序登录接口*/
        public static final String MINI_PROGRAM_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=miniProgramLogin";

        /*游客登录接口*/
        public static final String GUEST_LOGIN_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=guestLogin";
        /*游戏初始化接口*/
        public static final String GAME_INIT_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=gameInitByAndroid";
        /*获取sdk未读消息*/
        public static final String SDK_UNREAD_INFO_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getSdkUnreadInfo";
        /*检测广告数据接口*/
        public static final String CHECK_POST_URL = WebUrls.USER_HOST_URL + "?ct=ad&ac=checkPost";
        /*上报游玩时间接口*/
        public static final String POST_PLAY_TIME_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=postPlayTime";
        /*添加SDK日志*/
        public static final String ADD_SDK_LOG_URL = WebUrls.USER_HOST_URL + "?ct=index&ac=addSdkLog";
        /*获取SDK红点*/
        public static final String SDK_RED_DOT_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=getSdkRedDot";
        /*用户气泡设置已读状态*/
        public static final String USER_BUBBLE_READ_URL = WebUrls.USER_HOST_URL + "?ct=sys&ac=setUserBubbleRead";

        /*查询地址*/
        public static final String QUERY_URL = WebUrls.SYCZ_HOST_URL + "?ct=index&ac=query";
        /*JC地址*/
        public static final String JC_URL = WebUrls.SYCZ_HOST_URL + "?ct=index&ac=jc";
        /*WEB地址*/
        public static final String WEB_URL = WebUrls.SYCZ_HOST_URL + "?ct=index&ac=web";
        /*支付订单地址*/
        public static final String PAY_ORDER_URL = WebUrls.SYCZ_HOST_URL + "?ct=index&ac=payOrder";


        /*授权并登录接口*/
        public static final String AUTH_AND_LOGIN_URL = WebUrls.PARTNER_HOST_URL + "?ct=index&ac=authAndLogin";
        /*Partner地址*/
        public static final String PO_URL = WebUrls.PARTNER_HOST_URL + "?ct=index&ac=po";
        /**
         * Like the addresses around it, this joins the partner host with a ct=index query and its
         * own ac value.
         */
        public static final String ZFHD_URL = WebUrls.PARTNER_HOST_URL + "?ct=index&ac=zfhd";
        /*获取在线信息地址*/
        public static final String GET_ONLINE_URL = WebUrls.PARTNER_HOST_URL + "?ct=index&ac=getOnline";
        /*通知app状态*/
        public static final String NOTIFY_APP_STATUS_URL = WebUrls.PARTNER_HOST_URL + "?ct=index&ac=notifyAppStatus";

        //直播相关地址
        /*获取拉流信息接口*/
        public static final String PULL_FLOW_INFO_URL = WebUrls.USER_HOST_URL + "?ct=livePlay&ac=getPullFlowInfo";
        /*获取直播公告内容接口*/
        public static final String LIVE_NOTICE_INFO_URL = WebUrls.USER_HOST_URL + "?ct=livePlay&ac=getLiveNoticeInfo";
        /*上报用户直播时间接口*/
        public static final String REPORT_GROUP_USER_TIME_URL = WebUrls.USER_HOST_URL + "?ct=livePlay&ac=reportGroupUserTime";

        /*滑块验证页面*/
        public static final String SLIDE_VERIFY_URL = WebUrls.STATIC_HOST_URL + "sdkh5/slide_verify/index.html";

    }

    /*SP*/
    public static class PrefKeys {
        /**
         * SP_NAME is "sswl", which matches none of the key strings in this group. It cannot be
         * confused with a key during a lookup.
         */
        public static final String SP_NAME = "sswl";
        /**
         * PHONE_REG_FLAG is "phone_reg", which differs from RequestKeys.REG and
         * LoginType.REG_TYPE_NAME (both "reg"). A stored entry under this key does not share its
         * text with the request parameter.
         */
        public static final String PHONE_REG_FLAG = "phone_reg";
        /**
         * 游玩时长
         */
        public static final String PLAY_TIME_KEY = "play_time";
        /**
         * 年龄
         */

        public static final String AGE_KEY = "age";
        /**
         * TOKEN_KEY is "token", the same text as RequestKeys.TOKEN and ResponseKeys.TOKEN. The
         * stored key, the request name and the response field are one string.
         */
        public static final String TOKEN_KEY = "token";
        /**
         * BIND_PHONE_KEY is "bind_phone", equal to RequestKeys.BIND_PHONE and
         * LoginType.BIND_PHONE_TYPE.
         */
        public static final String BIND_PHONE_KEY = "bind_phone";
        public static final String SYSDK_USERNAME = "sysdk_username";
        /**
         * USER is the bare word "user". It differs from USERINFO_USERNAME, SYSDK_USERNAME and
         * USER_NAME_REG, so entries under these keys stay separate.
         */
        public static final String USER = "user";
        //是否需要实名认证
        public static final String LOGIN_NEED_VERIFIED = "login_need_verified";
        /**
         * Login and pay each have a need and a force key, giving four keys in all. Within each
         * pair the strings differ only in the word need or force, so each of the four settings is
         * read and written independently.
         */
        public static final String LOGIN_FORCE_VERIFIED = "login_force_verified";
        public static final String PAY_NEED_VERIFIED = "pay_need_verified";
        public static final String PAY_FORCE_VERIFIED = "pay_force_verified";
        //客服电话
        public static final String CS_TEL = "cs_tel";
        //在线客服地址
        public static final String ONLINE_CS_URL = "online_cs_url";
        //完善用户信息弹窗
        public static final String POP_PERFECT_USERINFO = "pop_perfect_userinfo";
        //一键登录状态
        public static final String ONE_CLICK_LOGIN_STATUS = "one_click_login_status";

        /**
         * SDK_H5_URL is a key name. It is not the address WebUrls.SDK_H5_INDEX_URL, so looking up
         * this key never returns that constant.
         */
        public static final String SDK_H5_URL = "sdk_h5_url";
        public static final String REPORT_INTERVAL = "report_interval";
        /**
         * REPORT_INTERVAL and IS_REPORT are two separate keys, so the interval and the on/off
         * setting are kept as different entries.
         */
        public static final String IS_REPORT = "is_report";
        //存在账号未读
        public static final String NOT_READ_EXIST_ACCOUNT = "not_read_exist_account";
        //是否显示游戏体验提醒
        public static final String SHOW_GAME_EXPERIENCE_REMIND = "show_game_experience_remind";
        //是否显示游戏体验倒计时
        public static final String SHOW_GAME_EXPERIENCE_COUNTDOWN = "show_game_experience_countdown";
        //游戏体验信息
        public static final String GAME_EXPERIENCE_MSG = "game_experience_msg";
        //是否检查协议
        public static final String IS_CHECK_PROTOCOL = "is_check_protocol";
        //直播状态
        public static final String LIVE_STATUS = "live_status";
        //在线间隔
        public static final String LIVE_ONLINE_REPORT_INTERVAL = "live_online_report_interval";
        /**
         * IS_SHOW_PHONE_LOGIN is its own key. It does not share text with RequestKeys.PHONE_LOGIN
         * or LoginType.PHONE_LOGIN_TYPE.
         */
        public static final String IS_SHOW_PHONE_LOGIN = "is_show_phone_login";

        public static final String ACTIVE_STATE = "active_state";
        /**
         * ACTIVE_STATE and FIRST_LOGIN are independent keys, so writing one never changes what is
         * stored under the other.
         */
        public static final String FIRST_LOGIN = "first_login";
        //用户名
        public static final String USER_NAME_REG = "user_name_reg";
        //密码
        public static final String PWD_REG = "pwd_reg";
        //身份证
        public static final String IDCARD_REG = "idcard_reg";
        //验证码剩余时间
        public static final String VERCODE_LEFT_TIME = "vercode_left_time";
        //验证码保存时间
        public static final String VERCODE_SAVE_TIME = "vercode_save_time";
        //验证码手机号
        public static final String VERCODE_PHONE_NUM = "vercode_phone_num";
        //验证码用户名
        public static final String VERCODE_USER_NAME = "vercode_user_name";
        //绑定的手机号
        public static final String USERINFO_PHONE = "userinfo_phone";
        //绑定的身份证
        public static final String USERINFO_IDCARD = "userinfo_idcard";

        /**
         * IS_VERIFIED and UNDERAGE have no userinfo_ prefix. They stay distinct from
         * USERINFO_IDCARD and the other userinfo entries.
         */
        public static final String IS_VERIFIED = "is_verified";
        public static final String UNDERAGE = "underage";

        /**
         * The userinfo_ prefix on these keys separates them from same-word keys such as
         * BIND_PHONE_KEY and USER_NAME_REG.
         */
        public static final String USERINFO_EMAIL = "userinfo_email";
        public static final String USERINFO_WEIXIN = "userinfo_weixin";
        public static final String USERINFO_QQ = "userinfo_qq";
        /**
         * USERINFO_USERNAME, SYSDK_USERNAME and USER_NAME_REG are three different strings, so
         * three username entries can coexist.
         */
        public static final String USERINFO_USERNAME = "userinfo_username";
        public static final String USERINFO_REG_TIME = "userinfo_reg_time";
        public static final String USERINFO_LEVEL = "userinfo_level";
    }
}
