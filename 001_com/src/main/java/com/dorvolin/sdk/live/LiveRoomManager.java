package com.dorvolin.sdk.live;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.live.api.StateCallback;
import com.dorvolin.live.barrage.ChatListener;
import com.dorvolin.live.impl.TxLiveRoom;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.widget.popup.FloatingIconPopup;
import com.dorvolin.sdk.base.activity.ActivityStack;
import com.dorvolin.sdk.model.GameRoleInfo;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.module.live.LiveModule;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.LiveEnterResponse;
import com.dorvolin.sdk.net.model.response.LiveRoomInfo;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.sdk.utils.GameSessionHelper;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.ToastUtil;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that drives the live-room feature: polls the server for room status, turns a page URL
 * into a .flv stream URL, shows the room or a floating icon, and sends heartbeats while the room
 * is open. Every entry point returns early when enabled is false.
 */
public class LiveRoomManager {
    private static volatile LiveRoomManager instance;
    public static int gameId;
    private boolean enabled;
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;
    private Application app;
    private boolean exitedRoom;
    private Handler mMainHandler;
    private String flvUrl;
    private WebView webView;
    private String lastRequestUrl;
    private Runnable retryRunnable;
    private int retryCount;
    private StateCallback liveCallback;
    private TimerTask heartbeatTask;
    private Timer heartbeatTimer;
    private FloatingIconPopup floatIcon;
    private boolean floatIconHidden;
    private ActivityStack.ForegroundListener foregroundListener;
    private LiveRoomInfo liveInfo;
    private double floatScale = 0.3;
    private Timer pollTimer;
    private TimerTask pollTask;
    private int role;
    private String mUserId;

    private String anchorId;
    private String roleId;
    private String roleName;

    public void setFloatScale(double scale) {
        floatScale = scale;
    }

    private LiveRoomManager() {
    }

    /**
     * Double-checked locking. This relies on instance being volatile, so no thread sees a
     * half-built object.
     */
    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * gameId is read here and passed to initSdk, so it must be set before init. The main-thread
     * handler is created even when the feature is disabled.
     */
    public void init(Application app) {
        enabled = DeviceUtils.isLiveEnabled(app);
        mMainHandler = new Handler(Looper.getMainLooper());
        if (enabled) {
            LivePlayer.getInstance().initSdk(app, gameId, new ChatListener() {
                @Override
                public void onConnecting() {

                }

                @Override
                public void onInitError(int i, String s) {

                }

                @Override
                public void onLogin(String s) {

                }

                @Override
                public void onConnectSuccess() {

                }

                @Override
                public void onConnectFailed(int i, String s) {

                }

                @Override
                public void onDisconnected() {

                }

                @Override
                public void onSendError(int i, String s) {

                }

                @Override
                public void onMemberEnter(String s, List<V2TIMGroupMemberInfo> list) {

                }

                @Override
                public void onMemberLeave(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {

                }

                @Override
                public void onMemberKicked(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, List<V2TIMGroupMemberInfo> list) {

                }

                @Override
                public void onGroupCreated(String s) {

                }

                @Override
                public void onKickedOffline() {

                }

                @Override
                public void onUserSigExpired() {

                }

                @Override
                public void onGroupDismissed(String s, V2TIMGroupMemberInfo v2TIMGroupMemberInfo) {

                }

                @Override
                public void onQuitFromGroup(String s) {

                }

                @Override
                public void onRecvC2CTextMessage(String s, V2TIMUserInfo v2TIMUserInfo, String s1) {

                }

                @Override
                public void onRecvC2CCustomMessage(String s, V2TIMUserInfo v2TIMUserInfo, byte[] bytes) {

                }

                @Override
                public void onRecvGroupTextMessage(String s, String s1, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, String s2) {

                }

                @Override
                public void onRecvGroupCustomMessage(String s, String s1, V2TIMGroupMemberInfo v2TIMGroupMemberInfo, byte[] bytes) {

                }
            });
        }
    }

    /**
     * Each resume checks whether the chat entry should open, restarts polling, and registers a
     * listener. That listener stops the stream in the background and restarts it in the
     * foreground.
     */
    public void onActivityResume(final Activity activity) {
        if (!enabled) {
            return;
        }
        if (!ConfigUtils.isLiveOpen(activity)) {
            return;
        }
        checkLiveStatus(activity);
        startPolling(activity.getApplication());
        foregroundListener = new ActivityStack.ForegroundListener() {
            @Override
            public void onBackground() {
                LivePlayer.getInstance().stopLiveStream();
            }

            @Override
            public void onForeground() {
                LivePlayer.getInstance().startLiveStream();
            }
        };
        ActivityStack.addForegroundListener(foregroundListener);
    }

    /**
     * Opens the chat input window only when the server reports FLAG_ON. A failure is ignored.
     */
    private void checkLiveStatus(final Activity activity) {
        LiveModule.getInstance().checkLiveEntry(activity, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                LiveEnterResponse status = (LiveEnterResponse) response;
                if (status.getStatus() == FLAG_ON) {
                    openLiveWindow(activity, status.getGameId(), status.getAppCode(), status.getLiveUserId());
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * Only one polling timer exists at a time, because any previous one is cancelled before a new
     * one is made. liveCallback is built once and reused by every later call.
     */
    private void startPolling(Application app) {
        this.app = app;
        if (!enabled) {
            return;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (liveCallback == null) {
            liveCallback = new StateCallback() {
                @Override
                public void onStart() {
                    // Polling stops once the room is entered. A later startPolling cancels the
                    // same timer again, which Timer allows.
                    if (pollTimer != null) {
                        pollTimer.cancel();
                    }
                    exitedRoom = false;
                    startHeartbeat();
                }

                @Override
                public void onFailed(int code, String error) {
                    ToastUtil.show("进入直播间失败： code =" + code + ", error = " + error);
                }

                @Override
                public void onMuteChanged(boolean isMute) {
                    // While the login page container is showing, the mute event is ignored and the
                    // heartbeat keeps running.
                    if (PageContainerActivity.isShowing) {
                        return;
                    }
                    stopHeartbeat();
                    //直播结束以后， 一分钟后再次轮询状态
                    long delayGap = 0L;
                    // True means the broadcast ended, so polling resumes after 60 s. False means
                    // the user left the room, so polling resumes at once and the next fetch shows
                    // only the icon.
                    if (isMute) {
                        ToastUtil.show("直播结束咯，谢谢您的观看~");
                        LiveRoomManager.getInstance().dismissFloatIcon(true);
                        delayGap = 60 * 1000L;
                    } else {
                        exitedRoom = true;
                        ToastUtil.show("您已成功退出直播间，可以点击左上角直播图标再次进入哦~");
                    }
                    if (mMainHandler == null) {
                        mMainHandler = new Handler(Looper.getMainLooper());
                    }
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startPolling(LiveRoomManager.this.app);
                        }
                    }, delayGap);
                }

                @Override
                public void onStop() {
                    // Passing true makes enterLive switch the stream in place with setMicEnabled
                    // instead of reopening the room window.
                    fetchLiveRoom(true);
                }
            };
        }
        // Daemon timer, so it never keeps the process alive. The first query runs immediately,
        // then every 60 s.
        pollTimer = new Timer(true);
        pollTask = new TimerTask() {
            @Override
            public void run() {
                fetchLiveRoom(false);
            }
        };
        pollTimer.schedule(pollTask, 0, 60 * 1000L);
    }

    /**
     * changeLive is true only for the onStop path. It is carried through resolve and enter to pick
     * the in-place stream switch.
     */
    private void fetchLiveRoom(boolean changeLive) {
        LiveModule.getInstance().queryLiveRoom(app, String.valueOf(gameId), new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                liveInfo = (LiveRoomInfo) response;
                if (liveInfo.getStatus() == FLAG_ON) {
                    String url = liveInfo.getLiveUrl();
                    int role = liveInfo.getRole();
                    String mUserId = liveInfo.getUserId();
                    String anchorId = liveInfo.getAnchorId();
                    String roleId = liveInfo.getRoleId();
                    String roleName = liveInfo.getRoleName();
                    boolean resolve = liveInfo.isNeedResolve();
                    String ua = liveInfo.getUserAgent();
                    saveRoomInfo(url, role, mUserId, anchorId, roleId, roleName);
                    // Some servers return a page URL rather than a stream URL. Such a URL has to
                    // be loaded in a WebView to capture the real .flv request.
                    if (resolve) {
                        resolveFlvUrl(url, ua, changeLive);
                    } else {
                        enterLive(changeLive);
                    }
                } else {
                    // floatIconHidden is true after the chat input window is dismissed. In that
                    // case an offline status does not tear anything down.
                    if (!floatIconHidden) {
                        dismissFloatIcon(true);
                        stopLive();
                        exitedRoom = false;
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 尝试解析直播流地址
     */
    private void resolveFlvUrl(final String url, String ua, boolean sceneChanged) {
        Logger.i("开始获取：重试次数 = " + retryCount);
        // The page is reloaded only when the scene changed, the page URL differs from the last one
        // requested, or no usable .flv URL is cached. Otherwise the cached flvUrl is reused.
        if (sceneChanged || (!TextUtils.isEmpty(url) && !url.equals(lastRequestUrl)) || !isFlvUrl(flvUrl)) {
            lastRequestUrl = url;
            try {
                // Only one retry may be pending, so the previous one is removed before a new one
                // is queued.
                if (retryRunnable != null) {
                    mMainHandler.removeCallbacks(retryRunnable);
                }
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        resolveFlvUrl(url, ua, sceneChanged);
                    }
                };
                // A retry is queued every 5 s while retryCount is 0 through 8, which gives up to 9
                // retries, about 45 s. The next call resets the counter and queues none.
                if (retryCount <= 8) {
                    mMainHandler.postDelayed(retryRunnable, 5000);
                } else {
                    retryCount = 0;
                }
                // With no top activity, no page is loaded this round. The retry queued above still
                // fires.
                Activity activity = ActivityTracker.getTopActivity();
                if (activity != null) {
                    // The WebView is built on the application context and is never attached to a
                    // window. It only loads the page so that its network requests can be observed.
                    webView = new WebView(activity.getApplication());
                    WebSettings webSettings = webView.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    webSettings.setAppCacheEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setAllowContentAccess(true);
                    webSettings.setDatabaseEnabled(true);
                    webSettings.setAllowFileAccess(true);
                    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                    webSettings.setLoadsImagesAutomatically(true);
                    webView.setWebViewClient(new WebViewClient() {
                        @Nullable
                        @Override
                        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                            String url = request.getUrl().toString();
                            Logger.i("中间链接：" + request.getUrl().toString());
                            // The first request that passes isFlvUrl wins. The pending retry is
                            // cancelled and the counter is reset so later resolves start from 0.
                            if (isFlvUrl(url)) {
                                Logger.e("-------------------->最后链接： " + request.getUrl().toString());
                                flvUrl = url;
                                mMainHandler.removeCallbacks(retryRunnable);
                                retryRunnable = null;
                                retryCount = 0;
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        clearWebView(view);
                                        enterLive(sceneChanged);
                                    }
                                });
                            }
                            // The request is passed through unchanged. The page only needs to be
                            // watched, not altered.
                            return super.shouldInterceptRequest(view, request);
                        }
                    });
                    if (!TextUtils.isEmpty(ua)) {
                        webView.getSettings().setUserAgentString(ua);
                    }
                    webView.loadUrl(url);
                }
            } catch (Throwable t) {
                Logger.e("获取真实直播地址异常");
                t.printStackTrace();
            }
        } else {
            enterLive(sceneChanged);
        }
    }

    /**
     * Examples: "a.flv" and "a.flv?t=1" match, "a.flv.m3u8" and null do not.
     */
    private boolean isFlvUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.endsWith(".flv") || url.contains(".flv?"));
    }

    /**
     * sceneChanged switches the stream in place. Otherwise, if the user had left the room, only
     * the icon is shown and playback paused. If not, the room window opens on the top activity.
     */
    private void enterLive(boolean sceneChanged) {
        if (sceneChanged) {
            LivePlayer.getInstance().setMicEnabled(flvUrl, true);
        } else {
            if (exitedRoom) {
                showFloatIcon(false);
                hideLive();
            } else {
                Activity actTop = ActivityStack.getTopActivity();
                enterLive(actTop);
            }
        }
    }

    /**
     * Navigating to a blank page ends the loaded page and its scripts once the stream URL is
     * captured.
     */
    private void clearWebView(WebView webView) {
        //加载空白页
        webView.loadUrl("about:blank");
    }

    /**
     * 开始心跳
     */
    private void startHeartbeat() {
        if (!enabled) {
            return;
        }
        stopHeartbeat();
        heartbeatTimer = new Timer(true);
        heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                LiveModule.getInstance().sendHeartbeat(app, roleId, null);
            }
        };
        // Period in ms is minutes × 1000 × 60, computed as int. For example, 5 minutes gives
        // 300000. The first beat is sent immediately.
        heartbeatTimer.schedule(heartbeatTask, 0L, ConfigUtils.getHeartbeatMinutes(app) * 1000 * 60);
    }

    /**
     * 停止心跳
     */
    private void stopHeartbeat() {
        // Cancelling the timer also drops heartbeatTask, so startHeartbeat can safely call this
        // first.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 显示直播聊天窗口 ，不执行FlvUrl替换工作
     */
    private void openLiveWindow(final Activity act, String gameId, String appcode, String userId) {
        if (!enabled) {
            return;
        }
        // The icon is dismissed while the input window is up and shown again when that window
        // closes.
        dismissFloatIcon(false);
        LivePlayer.getInstance().showInputPopup(act, gameId, appcode, userId, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showFloatIcon(true);
            }
        });
    }

    /**
     * 进入直播
     */
    private void enterLive(Activity act) {
        if (!enabled) {
            return;
        }
        // The current view is paused and the icon removed before the room window opens with the
        // saved room fields.
        hideLive();
        dismissFloatIcon(false);
        joinLiveRoom(act, flvUrl, role, mUserId, anchorId, roleId, roleName);
    }

    private void hideLive() {
        if (!enabled) {
            return;
        }
        LivePlayer.getInstance().pauseLive();
    }

    private void stopLive() {
        if (!enabled) {
            return;
        }
        LivePlayer.getInstance().resumeLive();
    }

    /**
     * 进入直播，弹出直播窗口
     */
    private void joinLiveRoom(final Activity activity, String url, int role, String friendId, String botId, String roleId,
                              String roleName) {
        if (!enabled) {
            return;
        }
        GameRoleInfo currentUserInfo = GameSessionHelper.getRoleInfo();
        if (currentUserInfo != null) {
            currentUserInfo.getServerName();
        }
        if (currentUserInfo != null) {
            currentUserInfo.getRoleName();
        }
        // Every room event is relayed to the shared liveCallback, so polling and the heartbeat
        // react the same way whichever window opened the room.
        LivePlayer.getInstance()
                .showRoomPopup(
                        activity,
                        url,
                        role,
                        friendId,
                        botId,
                        roleId,
                        roleName,
                        new StateCallback() {

                            @Override
                            public void onStart() {
                                if (liveCallback != null) {
                                    liveCallback.onStart();
                                }
                            }
                            @Override
                            public void onFailed(int i, String s) {
                                if (liveCallback != null) {
                                    liveCallback.onFailed(i, s);
                                }
                            }

                            @Override
                            public void onMuteChanged(boolean b) {
                                if (liveCallback != null) {
                                    liveCallback.onMuteChanged(b);
                                }
                            }

                            @Override
                            public void onStop() {
                                if (liveCallback != null) {
                                    liveCallback.onStop();
                                }
                            }
                        });
    }

    private void showFloatIcon(boolean isHiddenChange) {
        // The flag is stored before the enabled check. fetchLiveRoom reads it to decide whether an
        // offline status tears down the room.
        this.floatIconHidden = isHiddenChange;
        if (!enabled) {
            return;
        }
        // A visible icon is left as is. A dismissed icon is not showing, so a new popup is built
        // either way.
        if (floatIcon != null && floatIcon.isShowing()) {
            return;
        }
        Activity act = ActivityStack.getTopActivity();
        if (act != null) {
            Logger.i("显示正在直播图标");
            floatIcon = new FloatingIconPopup(act, new FloatingIconPopup.OnTapListener() {
                @Override
                public void onTap() {
                    if (!TextUtils.isEmpty(flvUrl)) {
                        Activity act = ActivityStack.getTopActivity();
                        joinLiveRoom(act, flvUrl, role, mUserId, anchorId, roleId, roleName);
                        dismissFloatIcon(false);
                    } else {
                        Activity topActivity = ActivityStack.getTopActivity();
                        if (topActivity != null) {
                            checkLiveStatus(topActivity);
                        }
                    }
                }
            });
            floatIcon.showAtRatio(act.getWindow().getDecorView(), floatScale);
        } else {
            Logger.w("显示正在直播图标失败: act == null");
        }
    }

    /**
     * 保存房间信息
     */
    private void saveRoomInfo(String url, int role, String mUserId, String anchorId, String roleId,
                              String roleName) {
        // flvUrl is replaced only by a URL that passes isFlvUrl. A page URL still needing resolve,
        // or null, leaves the earlier stream URL in place.
        if (isFlvUrl(url)) {
            flvUrl = url;
        }
        this.role = role;
        this.mUserId = mUserId;
        this.anchorId = anchorId;
        this.roleId = roleId;
        this.roleName = roleName;
    }

    private void dismissFloatIcon(boolean fromServer) {
        if (!enabled) {
            return;
        }
        if (floatIcon != null && floatIcon.isShowing()) {
            floatIcon.dismiss();
            // Only a teardown requested with true drops the popup reference. Otherwise the
            // dismissed instance is kept.
            if (fromServer) {
                floatIcon = null;
            }
        }
    }

    private void clearFloatingState() {
        if (!enabled) {
            return;
        }
        TxLiveRoom.getInstance().setFloating(false);
    }

    /**
     * Stops playback, the icon, the floating state, the heartbeat and polling. Clearing
     * lastRequestUrl makes the next resolve load the page again.
     */
    public void onDestroy() {
        stopLive();
        dismissFloatIcon(true);
        clearFloatingState();
        stopHeartbeat();
        lastRequestUrl = null;
        saveRoomInfo(null, 0,
                null, null, null, null);
        if (foregroundListener != null) {
            ActivityStack.removeForegroundListener(foregroundListener);
            foregroundListener = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void forwardRoomEvent(String serverId, String serverName, String roleId, String roleName) {
        if (!enabled) {
            return;
        }
        LivePlayer.getInstance().joinRoom(serverId, serverName, roleId, roleName);
    }
}
