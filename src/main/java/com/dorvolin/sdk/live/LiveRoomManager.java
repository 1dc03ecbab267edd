/*
 * Drives the live-stream entry inside a game. After init sets the enabled flag and starts the
 * player SDK, each activity resume asks the server whether to show a pre-notice chat window, and
 * it starts a 60-second poll of the room info. When the room is live, the poll saves the room
 * fields. It then either uses the stream address as given or loads the page in a hidden WebView
 * until a request for a .flv address appears, and then opens the room popup or a floating icon.
 * The shared StateCallback stops polling and starts a heartbeat when the stream starts, and on
 * exit it stops the heartbeat and schedules polling again.
 */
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
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.widget.popup.FloatingIconPopup;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.model.GameRoleInfo;
import com.dorvolin.sdk.module.live.LiveModule;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.model.response.LiveEnterResponse;
import com.dorvolin.sdk.net.model.response.LiveRoomInfo;
import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.sdk.utils.GameSessionHelper;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ToastUtil;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMUserInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//直播入口管理器
public class LiveRoomManager {

    /**
     * Written once under the class lock in getInstance; volatile, so a thread that sees it
     * non-null also sees a fully built instance.
     */
    private static volatile LiveRoomManager instance;

    /**
     * Must be set before init and before polling, since it is passed to initSdk and, as a string,
     * to every room query.
     */
    public static int gameId;

    /**
     * Compared with LiveRoomInfo.getStatus(): 1 means the room is live, and any other value is
     * treated as off.
     */
    private static final int FLAG_ON = 1;
    private static final int FLAG_OFF = 0;

    /**
     * Daemon timer for the 60-second room query; replaced by each startPolling call and cancelled
     * in onStart and onDestroy.
     */
    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * Last stream address that passed isFlvUrl, set by saveRoomInfo or by the WebView interceptor;
     * the float icon joins the room with it when it is non-empty.
     */
    private String flvUrl;
    /**
     * Page URL of the last WebView resolve; a later non-refresh resolve for the same or an empty
     * URL reuses flvUrl instead of reloading, as long as flvUrl is valid.
     */
    private String lastRequestUrl;
    private String mUserId;
    /**
     * Holds the fifth saveRoomInfo argument, and is sent with every heartbeat.
     */
    private String roleId;
    private String roleName;
    private String anchorId;
    private int role;

    /**
     * Result of DeviceUtils.isLiveEnabled in init; false until init runs, which turns most methods
     * here into no-ops.
     */
    private boolean enabled;
    private LiveRoomInfo liveInfo;
    /**
     * Bound to the main looper, so retry and re-poll runnables run on the UI thread whichever
     * thread schedules them.
     */
    private Handler mMainHandler;
    /**
     * The pending 5-second WebView retry; kept so a new resolve or a found stream address can
     * remove it.
     */
    private Runnable retryRunnable;
    /**
     * Set when the user leaves the room without the group being dismissed; while true, a live
     * status shows the float icon instead of reopening the room.
     */
    private boolean exitedRoom;
    /**
     * Set by showFloatIcon; while true, an off status from the room query leaves the icon and the
     * room dialog alone.
     */
    private boolean floatIconHidden;
    /**
     * Counts WebView retries for the current resolve; reset to 0 when an address is found or after
     * the last retry.
     */
    private int retryCount;

    //获取真实直播地址的webview
    private WebView webView;

    //直播的回调，
    private StateCallback liveCallback;

    /**
     * Created lazily by showFloatIcon and dropped only by a forced dismiss.
     */
    private FloatingIconPopup floatIcon;
    /**
     * Passed to showAtRatio when a new icon popup is built.
     */
    private double floatScale = 0.3;

    private Application app;

    //切换前后台的监听
    private ActivityTracker.ForegroundListener foregroundListener;

    //直播保活心跳定时器
    private Timer heartbeatTimer;
    private TimerTask heartbeatTask;

    private LiveRoomManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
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
     * 初始化直播模块
     */
    public void init(Application application) {
        //检查直播权限
        enabled = DeviceUtils.isLiveEnabled(application);
        mMainHandler = new Handler(Looper.getMainLooper());
        if (enabled) {
            // The player SDK is started only when live is enabled, and every chat event in the
            // listener below is ignored.
            LivePlayer.getInstance().initSdk(application, gameId, new ChatListener() {
                @Override
                public void onConnecting() {
                    //暂时不关心直播连接聊天室的消息
                }

                @Override
                public void onConnectSuccess() {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onConnectFailed(int code, String error) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onDisconnected() {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onInitError(int errorCode, String errorMsg) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onLogin(String groupId) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onSendError(int errCode, String errMsg) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onGroupCreated(String groupID) {
                    //暂时不关心直播连接聊天室的消息
                }

                @Override
                public void onKickedOffline() {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onUserSigExpired() {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onQuitFromGroup(String groupID) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
                    //暂时不关心直播连接聊天室的消息
                }

                @Override
                public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onRecvGroupTextMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, String text) {
                    //暂时不关心直播连接聊天室的消息

                }

                @Override
                public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
                    //暂时不关心直播连接聊天室的消息
                }


            });
        }
    }

    /**
     * 设置浮标的缩放比例
     */
    public void setFloatScale(double scale) {
        // Read only when showFloatIcon builds a new popup, so an icon already on screen keeps its
        // old scale.
        this.floatScale = scale;
    }

    /**
     * 每个activity 在 Resume 的时候调用
     */
    public void onActivityResume(final Activity activity) {
        //检查直播权限,和接入的游戏配置
        if (enabled && ConfigUtils.isLiveAllowed(activity)) {
            //获取房间信息
            checkLiveStatus(activity);
            // Runs on every resume. The status query may open the chat window, and polling
            // restarts with a query at once. The listener of an earlier resume is replaced.
            startPolling(activity.getApplication());
            // Removing the previous listener first keeps a single pause/resume pair registered,
            // however many resumes happen.
            if (foregroundListener != null) {
                ActivityTracker.removeForegroundListener(foregroundListener);
            }
            foregroundListener = new ActivityTracker.ForegroundListener() {
                @Override
                public void onBackground() {
                    //暂停直播视频
                    LivePlayer.getInstance().pausePlay();
                }

                @Override
                public void onForeground() {
                    //恢复直播流
                    LivePlayer.getInstance().resumePlay();
                }
            };
            ActivityTracker.addForegroundListener(foregroundListener);
        }
    }

    /**
     * Asks the server whether to show the pre-notice; status 1 opens the chat window with the
     * returned player, user and role ids, while any other status or an error does nothing.
     */
    private void checkLiveStatus(final Activity activity) {
        LiveModule.getInstance().queryLiveEnter(activity, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The cast assumes queryLiveEnter hands back a LiveEnterResponse.
                LiveEnterResponse liveEnterResponse = (LiveEnterResponse) response;
                if (liveEnterResponse.getStatus() == 1) {
                    openLiveWindow(activity, liveEnterResponse.getGamePlayer(), liveEnterResponse.getPlayerUserId(), liveEnterResponse.getPlayerRoleId());
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 开启定时查询直播间状态
     */
    private void startPolling(final Application app) {
        // Kept for the room query and heartbeat. The delayed re-poll in onExit passes this
        // same value back in.
        this.app = app;
        // Cancelling the old timer first keeps a single poll schedule running, even when resume
        // and onExit both call this.
        if (enabled) {
            //先取消之前的轮询
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            //配置直播的回调
            if (liveCallback == null) {
                // Built once and reused; it receives player events through the forwarding
                // StateCallback in joinLiveRoom.
                liveCallback = new StateCallback() {
                    @Override
                    public void onStart() {
                        //登陆聊天室成功，播放视频成功
                        if (pollTimer != null) {
                            // Polling stops once the stream plays, and onExit restarts it.
                            // The field is not nulled, so startPolling cancels it again, which
                            // Timer allows.
                            pollTimer.cancel();
                        }
                        // Clearing this lets the next live status reopen the room rather than show
                        // the icon.
                        exitedRoom = false;
                        //开始直播心跳
                        startHeartbeat();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {
                        // Only a toast: polling keeps its schedule, so the next tick tries again.
                        ToastUtil.showToast("进入直播间失败：" +
                                " code =" + errorCode +
                                ", error = " + errorMessage);

                    }

                    @Override
                    public void onExit(boolean isDismissGroup) {
                        //退出登录过程中不处理
                        if (!PageContainerActivity.isLogout) {
                            // The heartbeat stops on either kind of exit. Example: a dismissed
                            // group waits 60 000 ms before polling again, while a user exit sets
                            // exitedRoom and re-polls after 0 ms, so the next live status shows
                            // the float icon instead of the room.
                            stopHeartbeat();
                            long time = 0;
                            if (isDismissGroup) {
                                ToastUtil.showToast("直播结束咯，谢谢您的观看~");
                                //直播结束，聊天室解散。隐藏浮标
                                LiveRoomManager.getInstance().dismissFloatIcon(true);
                                time = 60 * 1000L;

                            } else {
                                exitedRoom = true;
                                ToastUtil.showToast("您已成功退出直播间，可以点击左上角直播图标再次进入哦~");

                            }
                            // Rebuilds the main handler if it is missing when this callback fires.
                            if (mMainHandler == null) {
                                mMainHandler = new Handler(Looper.getMainLooper());
                            }
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Uses the app saved by the last startPolling call, which also
                                    // replaces the poll timer and its task.
                                    startPolling(LiveRoomManager.this.app);
                                }
                            }, time);

                        }
                    }

                    @Override
                    public void onRefresh() {
                        // Refresh re-queries with directPlay true, so a newly resolved address is
                        // pushed to the playing room through refreshPlay.
                        fetchLiveRoom(true);
                    }
                };
            }

            // Daemon thread with the first run at once (delay 0) and then every 60 000 ms, so
            // fetchLiveRoom starts on the timer thread.
            pollTimer = new Timer(true);
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    fetchLiveRoom(false);
                }
            };
            pollTimer.schedule(pollTask, 0, 60 * 1000L);
        }
    }

    /**
     * http 请求获取直播视频地址和信息
     */
    private void fetchLiveRoom(final boolean directPlay) {
        // Queries with the saved app and gameId; errors are ignored, and the next timer tick
        // queries again.
        LiveModule.getInstance().queryLiveRoom(app, String.valueOf(gameId), new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Kept in the field; the cast assumes queryLiveRoom returns a LiveRoomInfo.
                liveInfo = (LiveRoomInfo) response;
                if (liveInfo.getStatus() == FLAG_ON) {
                    //还没有真实视频地址的时候，通过webview加载，获取真实地址
                    String url = liveInfo.getLiveUrl();
                    int role = liveInfo.getRole();
                    String userId = liveInfo.getUserId();
                    String anchorId = liveInfo.getAnchorId();
                    String roleId = liveInfo.getRoleId();
                    String roleName = liveInfo.getRoleName();
                    boolean needParse = liveInfo.isNeedParse();
                    String phoneType = liveInfo.getPhoneType();
                    //保存信息
                    saveRoomInfo(url, role, userId, anchorId, roleId, roleName);

                    // needParse means the url is a page whose stream address must be caught from
                    // the WebView's own requests.
                    if (needParse) {
                        //解析视频真实地址
                        resolveFlvUrl(url, phoneType, directPlay);
                    } else {
                        //已经是真实地址，直接播放
                        enterLive(directPlay);
                    }
                } else {
                    //直播不可用且浮标未被临时隐藏时，关闭直播页面
                    if (!floatIconHidden) {
                        //关闭浮标和直播页面
                        dismissFloatIcon(true);
                        stopLive();
                        // The comparison 0 == 1 is false, so this clears exitedRoom.
                        exitedRoom = FLAG_OFF == FLAG_ON;
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * 解析真实播放地址
     *
     * @param url        页面连接
     * @param phoneType  加载页面使用的UserAgent
     * @param directPlay 是否直接切换播放地址
     */
    private void resolveFlvUrl(final String url, String phoneType, final boolean directPlay) {
        Logger.i("开始获取：重试次数 = " + retryCount);
        // Shortcut: when not refreshing, the page url is empty or unchanged, and a valid flvUrl is
        // already known, the room opens with it and no WebView loads. A refresh always reloads.
        if (!directPlay &&
                (TextUtils.isEmpty(url) || url.equals(lastRequestUrl)) &&
                isFlvUrl(flvUrl)) {
            enterLive(directPlay);
        } else {
            //开启一个新的重试机制
            lastRequestUrl = url;
            // Any throwable during setup, WebView creation included, is logged and this attempt is
            // dropped; a retry already posted still runs.
            try {
                // Removing the old runnable keeps a single retry chain per resolve.
                if (retryRunnable != null) {
                    mMainHandler.removeCallbacks(retryRunnable);
                }
                retryRunnable = new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        resolveFlvUrl(url, phoneType, directPlay);
                    }
                };
                // Trace: the first call posts with retryCount 0, and each retry adds 1 and calls
                // again, posting while the count is at most 8. The run with count 9 posts nothing
                // and resets to 0, so one resolve makes at most 10 loads, 5 seconds apart, unless
                // a stream address turns up.
                if (retryCount <= 8) {
                    //每5秒重试一次
                    mMainHandler.postDelayed(retryRunnable, 5000);
                } else {
                    retryCount = 0;
                }
                //通过webview加载直播网页，拦截真实直播流地址
                Activity activity = ActivityTracker.getTopActivity();
                // With no foreground activity nothing loads on this attempt, but the posted retry
                // tries again.
                if (activity != null) {
                    // A new WebView for every attempt; the one before it is destroyed.
                    if (webView != null) {
                        webView.destroy();
                    }
                    // Built from the top activity's Application rather than from the activity
                    // itself.
                    webView = new WebView(activity.getApplication());

                    //开启JavaScript能力
                    WebSettings webSettings = webView.getSettings();
                    // JavaScript is on so the page's scripts run and can issue the requests
                    // watched below.
                    webSettings.setJavaScriptEnabled(true);

                    webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
                    // 启用HTML5 Application Cache
                    webView.getSettings().setAppCacheEnabled(true);
                    // 启用DOM Storage API
                    webView.getSettings().setDomStorageEnabled(true);

                    webSettings.setAllowContentAccess(true);
                    // 启用Database API
                    webView.getSettings().setDatabaseEnabled(true);
                    webView.getSettings().setAllowFileAccess(true);
                    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    // 启用自动加载图片功能
                    webView.getSettings().setLoadsImagesAutomatically(true);
                    // 使用默认缓存模式
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);


                    //获取真实直播地址的webview
                    webView.setWebViewClient(new WebViewClient() {

                        @Nullable
                        @Override
                        public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
                            // shouldInterceptRequest runs off the main thread for each resource
                            // the page asks for, so a match hands its work to the main handler.
                            String url = request.getUrl().toString();
                            Logger.i("中间链接：" + request.getUrl().toString());
                            if (isFlvUrl(url)) {
                                //如果是真实播放地址，
                                Logger.e("-------------------->最后链接： " + request.getUrl().toString());
                                // Written from the WebView thread, then read on the main thread in
                                // the posted runnable, which also ends the retries there.
                                flvUrl = url;

                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //结束重试
                                        mMainHandler.removeCallbacks(retryRunnable);
                                        retryRunnable = null;
                                        retryCount = 0;

                                        //这个页面就没有了可以被销毁了；
                                        clearWebView(view);
                                        //进入直播
                                        enterLive(directPlay);
                                    }
                                });
                            }
                            // The request is only observed, not replaced, so the page loads
                            // normally.
                            return super.shouldInterceptRequest(view, request);
                        }
                    });
                    // phoneType, when the server sends one, is used as the User-Agent unchanged.
                    if (!TextUtils.isEmpty(phoneType)) {
                        //针对不同的机型设置UserAgent
                        String userAgent = phoneType;
                        webView.getSettings().setUserAgentString(userAgent);
                    }
                    webView.loadUrl(url);
                }
            } catch (Throwable e) {
                Logger.e("获取真实直播地址异常");
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入直播
     *
     * @param directPlay 是否直接切换播放地址
     */
    private void enterLive(boolean directPlay) {
        // directPlay is true only on the onRefresh path.
        if (directPlay) {
            LivePlayer.getInstance().refreshPlay(flvUrl, true);
        } else {
            // With directPlay false, after a user exit the icon is shown (floatIconHidden false)
            // and the pre-notice is closed; otherwise the room opens on the top activity.
            boolean show = exitedRoom;
            if (show) {
                //退房则显示直播浮标
                showFloatIcon(false);
                //如果流在播放中，隐藏直播
                hideLive();
            } else {
                //显示直播详情小页面
                enterLive(ActivityTracker.getTopActivity());
            }
        }
    }

    /**
     * 释放webview加载的页面
     */
    private void clearWebView(WebView webView) {
        // Only blanks the page; the caller keeps its WebView reference.
        webView.loadUrl("about:blank");
    }

    /**
     * 开启直播心跳
     */
    private void startHeartbeat() {
        if (enabled) {
            // Stopping first keeps a single heartbeat timer across repeated onStart calls.
            stopHeartbeat();
            heartbeatTimer = new Timer(true);
            // The first beat is immediate, and the period is the configured minutes times 60 000
            // ms; for example, 2 minutes gives 120 000 ms.
            heartbeatTask = new TimerTask() {
                @Override
                public void run() {
                    // Sends roleId with the saved app and no callback, so results are not seen
                    // here.
                    LiveModule.getInstance().sendHeartbeat(app, roleId, null);
                }
            };
            //配置的分钟数，定时发送心跳
            heartbeatTimer.schedule(heartbeatTask, 0, ConfigUtils.getHeartbeatInterval(app) * 1000 * 60);
        }
    }

    /**
     * 关闭直播心跳
     */
    private void stopHeartbeat() {
        // Cancelling also drops the scheduled task, and nulling makes a second stop a no-op.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 将游戏信息转发给直播sdk
     */
    public void forwardRoomEvent(String gamePlayer, String userId, String roleId, String serverName) {
        // Game identity is passed to the player only when live is enabled; otherwise the values
        // are dropped, not kept.
        if (enabled) {
            LivePlayer.getInstance().setUserInfo(gamePlayer, userId, roleId, serverName);
        }
    }

    /**
     * 打开直播聊天窗口
     */
    private void openLiveWindow(Activity activity, String gamePlayer, String userId, String roleId) {
        if (enabled) {
            //暂时隐藏浮窗
            dismissFloatIcon(false);
            LivePlayer.getInstance().showPreNotice(activity, gamePlayer, userId, roleId, new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //聊天窗口关闭之后，显示浮标
                    showFloatIcon(true);
                }
            });
        }
    }

    /**
     * 进入直播间
     */
    private void enterLive(Activity activity) {
        if (enabled) {
            //如果流在播放中，隐藏直播
            hideLive();
            //暂时隐藏浮标
            dismissFloatIcon(false);
            // Uses the room fields last saved by saveRoomInfo; roleId and roleName fill the
            // chatRoomId and imUserId parameters.
            joinLiveRoom(activity, flvUrl, role, mUserId, anchorId, roleId, roleName);

        }
    }

    /**
     * 结束直播窗口
     */
    private void stopLive() {
        if (enabled) {
            LivePlayer.getInstance().dismissRoomDialog();
        }
    }

    private void hideLive() {
        if (enabled) {
            LivePlayer.getInstance().dismissPreNotice();
        }
    }

    /**
     * 开启直播页面
     */
    private void joinLiveRoom(Activity activity, String flvUrl, int role, String userId,
                              String anchorId, String chatRoomId, String imUserId) {
        if (enabled) {
            GameRoleInfo roleInfo = GameSessionHelper.getRoleInfo();
            if (roleInfo != null) {
                roleInfo.getServerName();
            }
            if (roleInfo != null) {
                roleInfo.getRoleName();
            }
            // Every player state event is forwarded to liveCallback, so the polling, heartbeat and
            // re-poll logic stays in one place; events are dropped while it is null.
            LivePlayer.getInstance().showRoomPopup(activity, flvUrl, role, userId, anchorId, chatRoomId,
                    imUserId, new StateCallback() {
                        @Override
                        public void onStart() {
                            if (liveCallback != null) {
                                liveCallback.onStart();
                            }
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMessage) {
                            if (liveCallback != null) {
                                liveCallback.onFailed(errorCode, errorMessage);
                            }
                        }

                        @Override
                        public void onExit(boolean isDismissGroup) {
                            if (liveCallback != null) {
                                liveCallback.onExit(isDismissGroup);
                            }
                        }

                        @Override
                        public void onRefresh() {
                            if (liveCallback != null) {
                                liveCallback.onRefresh();
                            }
                        }
                    });

        }

    }

    /**
     * 显示跳转到直播的浮标
     */
    private void showFloatIcon(boolean disappear) {
        // Recorded even when no icon gets created.
        this.floatIconHidden = disappear;
        // A popup is built only when none is showing; an earlier dismissed popup is replaced, not
        // shown again.
        if (enabled && (floatIcon == null || !floatIcon.isShowing())) {
            Activity activity = ActivityTracker.getTopActivity();
            if (activity != null) {
                Logger.i("显示正在直播图标");
                floatIcon = new FloatingIconPopup(activity, new FloatingIconPopup.OnTapListener() {
                    @Override
                    public void onTap() {
                        //已有直播地址时直接进入直播间
                        if (!TextUtils.isEmpty(flvUrl)) {
                            Activity activity = ActivityTracker.getTopActivity();
                            joinLiveRoom(activity, flvUrl, role, mUserId, anchorId, roleId, roleName);
                            // Hides the icon without forcing, so the popup object is kept.
                            dismissFloatIcon(false);

                        } else {
                            //没有直播地址时，再获取一次直播状态
                            Activity act = ActivityTracker.getTopActivity();
                            if (act != null) {
                                checkLiveStatus(act);
                            }
                        }
                    }
                });
                floatIcon.showAtRatio(activity.getWindow().getDecorView(), floatScale);
            } else {
                Logger.warn("显示正在直播图标失败: act == null");
            }
        }

    }

    /**
     * 存储直播信息，因为获取到直播参数以后，不是默认进入直播，所以这里需要存储
     */
    private void saveRoomInfo(String flvUrl, int role, String userId, String anchorId, String chatRoomId, String imUserId) {
        // Only a real stream address overwrites flvUrl, so a page url that still needs parsing
        // keeps the previous one; the other fields are always overwritten, null included.
        if (isFlvUrl(flvUrl)) {
            this.flvUrl = flvUrl;
        }
        this.role = role;
        this.mUserId = userId;
        this.anchorId = anchorId;
        this.roleId = chatRoomId;
        this.roleName = imUserId;
    }

    /**
     * 移除悬浮直播图标
     */
    private void dismissFloatIcon(boolean forceDismiss) {
        // Only a showing icon is touched; a forced dismiss also drops the reference, so
        // showFloatIcon builds a fresh one.
        if (enabled && floatIcon != null && floatIcon.isShowing()) {
            floatIcon.dismiss();
            if (forceDismiss) {
                floatIcon = null;
            }
        }
    }

    /**
     * 通知直播间控制器停止
     */
    private void clearFloatingState() {
        if (enabled) {
            LivePlayer.getInstance().setActive(false);
        }
    }

    /**
     * 调用方在 Destroy 的时候，调用
     */
    public void onDestroy() {
        // Teardown order: close the room dialog, drop the icon, deactivate the player, stop the
        // heartbeat, clear the room fields, unregister the foreground listener, then cancel
        // polling.
        stopLive();
        //浮标从内存中释放掉
        dismissFloatIcon(true);
        clearFloatingState();

        //关闭直播心跳
        stopHeartbeat();

        // Clearing lastRequestUrl makes the next resolve load the WebView again. The saveRoomInfo
        // call below resets role to 0 and the ids to null but leaves flvUrl, since isFlvUrl(null)
        // is false.
        lastRequestUrl = null;
        //将直播相关信息清除
        saveRoomInfo(null, 0, null, null, null, null);
        //将监听清除，避免重复执行且持有引用
        if (foregroundListener != null) {
            ActivityTracker.removeForegroundListener(foregroundListener);
            foregroundListener = null;
        }

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * 判断直播功能是否可用
     *
     * @return true 可用  false，不可用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 判断是否是直播地址
     */
    private boolean isFlvUrl(String flvUrl) {
        // Examples: "live/a.flv" and "live/a.flv?t=1" match; "live/a.m3u8", an empty string and
        // null do not.
        return !TextUtils.isEmpty(flvUrl) && (flvUrl.endsWith(".flv") || flvUrl.contains(".flv?"));
    }

}
