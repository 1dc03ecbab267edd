/*
 * Shows a live stream in a floating PopupWindow that the user can drag and pinch-resize, with a
 * toolbar for play/pause, mute, volume, barrage, refresh, close and message sending. Player
 * actions go to a LiveController, and sent messages come back through a ResultCallback that shows
 * them as barrage when that is switched on. The constructor sizes the window from saved geometry
 * or from the visible screen. showPopup places it and installs TouchHandler, which moves it or
 * rescales it along with its inner text, padding and icons. dismiss saves position and size for
 * the next construction, and the class also runs a system message list, a hidden detail panel and
 * a guide overlay.
 */
package com.dorvolin.live.widget.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorvolin.live.barrage.BarrageManager;
import com.dorvolin.live.lifecycle.ActivityTracker;
import com.dorvolin.live.listener.LiveController;
import com.dorvolin.live.listener.ResultCallback;
import com.dorvolin.live.message.CustomMsg;
import com.dorvolin.live.message.PopupConfig;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.PreferenceUtil;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.TextColorUtil;
import com.dorvolin.live.util.ToastUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayerPopup extends PopupWindow {

    private View rootView;
    private EditText msgInput;
    private TextView sendButton;
    private SeekBar volumeSeekBar;
    private TXCloudVideoView videoView;
    private ImageView playButton;
    private ImageView refreshButton;
    private ImageView barrageButton;
    private ImageView redPoint;
    private TextView audienceCount;
    private ImageView volumeButton;
    private TextView sysMsgView;
    private LinearLayout sysMsgContainer;
    private ImageView closeButton;
    private int offsetX;
    private int offsetY;
    /**
     * Both are measured once, in the constructor, from the visible rectangle of the Activity's
     * decor view; being final, they keep their first values if the window later changes size.
     */
    private final int screenWidth;
    private final int availableHeight;
    /**
     * Together with clickCount, records the last tap on the viewer count so that five quick taps
     * can open the detail panel.
     */
    private long lastClickTime;
    private int clickCount;
    private int viewerCount;
    private TextView detailView;
    private ConstraintLayout.LayoutParams audienceLayoutParams;
    private int audienceIconSize;
    private Drawable audienceIcon;
    private ResultCallback sendCallback;
    /**
     * The three flags start at these values, and each click handler flips its flag together with
     * the matching icon, so flag and icon stay in step.
     */
    private boolean barrageEnabled = true;
    private boolean playing = true;
    private boolean mIsMute = false;
    private View guideView;

    /**
     * designWidth and designHeight are used only as a ratio, 1080/1920 = 0.5625, when the
     * constructor computes maxPopupHeight for a portrait screen.
     */
    private static final float designWidth = 1080f;
    private static final float designHeight = 1920f;
    /**
     * Each scale is multiplied by the current popupHeight to give a text size in sp or a size in
     * pixels; at a height of 216 px the title text is 3.24 sp and the slider thumb is 10 px.
     */
    private static final float titleTextScale = 0.015f;
    private static final float subTextScale = 0.014f;
    private static final float thumbScale = 0.05f;
    private static final float iconScale = 0.04f;
    /**
     * Evaluated once, when the class is initialised, as 70 dp from the tracked application;
     * pinching never makes the window shorter than this.
     */
    private static final int minHeight = DisplayUtil.dp2px(ActivityTracker.getApplication(), 70);
    private final int maxPopupHeight;
    private int popupHeight, popupWidth;
    /**
     * Width is always derived from height with this ratio, so a 216 px tall window is 384 px wide.
     */
    private float aspectRatio = 16f/ 9f;
    /**
     * Bound to the main looper so that showKeyboardRunnable runs on the UI thread after its delay.
     */
    private final Handler mMainHandler;
    private final int ratioBase = 9;


    public LivePlayerPopup(Activity activity, int viewerCount, LiveController listener) {
        super(activity);
        this.viewerCount = viewerCount;
        this.listener = listener;
        Rect appRect = new Rect();
        // 获取 Activity 的 DecorView，它包含整个 Activity 的显示区域
        View decorView = activity.getWindow().getDecorView();
        // getGlobalVisibleRect fills appRect with the part of the decor view that is on screen, in
        // screen coordinates; its width and height become the space the popup has to work in.
        decorView.getGlobalVisibleRect(appRect);
        // 计算应用的显示宽度和高度
        int appWidth = appRect.right - appRect.left;
        int appHeight = appRect.bottom - appRect.top;
        screenWidth = appWidth;
        // Leaves an 8 dp margin at the bottom of the usable height.
        availableHeight = appHeight - DisplayUtil.dp2px(activity, 8);
        // Holds the position and size written by dismiss; a width or X of -1 is taken to mean no
        // geometry was stored.
        popupConfig = PreferenceUtil.getLiveWindowRect(activity);
        //计算展开界面的最大高度
        if (availableHeight < screenWidth){
            maxPopupHeight = availableHeight;
        }else {
            maxPopupHeight = (int) (screenWidth * designWidth / designHeight) ;
        }
        if (popupConfig.getWidth() != -1){
            popupWidth = popupConfig.getWidth();
            popupHeight = popupConfig.getHeight();
        }else {
            // With no saved size, the height is 20% of the smaller side; on a 1080 × 2200 portrait
            // screen that is 216 px, giving a width of 384 px.
            if (availableHeight < screenWidth){
                popupHeight = (int) ( availableHeight * 0.2);
            }else {
                popupHeight = (int) ( screenWidth * 0.2);
            }
            popupWidth = (int) (popupHeight * aspectRatio);
        }
        setWidth(popupWidth);
        setHeight(popupHeight);
        mMainHandler = new Handler(Looper.getMainLooper());
        // initViews has to run first, because initListener attaches handlers to the views it looks
        // up and would hit null fields otherwise.
        initViews(activity);
        initListener();
        // The starting text sizes use the same formula that TouchHandler applies while pinching,
        // so a restored window shows the text sizes that match its height.
        if (msgInput != null){
                msgInput.setTextSize(popupHeight * titleTextScale);
                sendButton.setTextSize(popupHeight * titleTextScale);
                sysMsgView.setTextSize(popupHeight * titleTextScale);
                audienceCount.setTextSize(popupHeight * subTextScale);
        }
        // The input is made focusable before requestFocus, because a view that cannot take focus
        // ignores the request; SHOW_FORCED then asks the input method to open even though the
        // window only became focusable a moment earlier.
        showKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                msgInput.setFocusable(true);
                msgInput.setFocusableInTouchMode(true);
                msgInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) msgInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(msgInput, InputMethodManager.SHOW_FORCED);
                Logger.info("显示软键盘");
            }
        };
    }

    /**
     * May be null; every call on it below is guarded, so the popup still works as a view without a
     * controller.
     */
    private LiveController listener;
    private GradientDrawable thumbDrawable;

    private View toolbar;

    private final PopupConfig popupConfig;
    private void initViews(Activity activity) {
        // All views are looked up by name through ResourceUtil2, and most of the fields are used
        // later without null checks, so each of these names has to exist in the inflated layout.
        rootView = LayoutInflater.from(activity).inflate(ResourceUtil2.getLayoutId(activity, "com_live_player"), null);
        toolbar = rootView.findViewById(ResourceUtil2.getViewId(activity, "cl_toolbar"));
        videoView = rootView.findViewById(ResourceUtil2.getViewId(activity, "video_view"));
        playButton = rootView.findViewById(ResourceUtil2.getViewId(activity, "iv_menu_play"));
        refreshButton = rootView.findViewById(ResourceUtil2.getViewId(activity, "iv_menu_refresh"));
        barrageButton = rootView.findViewById(ResourceUtil2.getViewId(activity, "iv_menu_barrage"));
        msgInput = rootView.findViewById(ResourceUtil2.getViewId(activity, "et_msg"));
        sendButton = rootView.findViewById(ResourceUtil2.getViewId(activity, "tv_send"));
        volumeSeekBar = rootView.findViewById(ResourceUtil2.getViewId(activity,"sb_volume"));
        volumeButton = rootView.findViewById(ResourceUtil2.getViewId(activity,"iv_volumn"));
        sysMsgView = rootView.findViewById(ResourceUtil2.getViewId(activity,"tv_sys_msg"));
        redPoint = rootView.findViewById(ResourceUtil2.getViewId(activity,"iv_red_point"));
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "HuaKangYuanTiW5.TTF");
        sysMsgView.setTypeface(typeface);
        audienceCount = rootView.findViewById(ResourceUtil2.getViewId(activity,"tv_audience_num"));
        closeButton = rootView.findViewById(ResourceUtil2.getViewId(activity,"iv_close"));
        sysMsgContainer = rootView.findViewById(ResourceUtil2.getViewId(activity,"ll_sys_msg"));
        // Tapping anywhere on the message list hides it again; sysMsgView's own handler is what
        // shows it.
        sysMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sysMsgContainer.setVisibility(View.GONE);
            }
        });
        // The slider thumb is a white oval with a thin translucent border, sized at 5% of the
        // window height so that it grows and shrinks with pinching.
        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setSize((int) (popupHeight * thumbScale), (int) (popupHeight * thumbScale)); // 设置Thumb大小
        thumbDrawable.setStroke(DisplayUtil.dp2px(volumeSeekBar.getContext(), 1), Color.parseColor("#33000000")); // 设置边框颜色和宽度
        thumbDrawable.setColor(Color.parseColor("#ffffff")); // 设置Thumb颜色
        volumeSeekBar.setThumb(thumbDrawable);
        volumeSeekBar.setPadding(0, DisplayUtil.dp2px(volumeSeekBar.getContext(), 3), 0, DisplayUtil.dp2px(volumeSeekBar.getContext(), 3));
        // A zero thumb offset, with the small vertical padding above, keeps the thumb inside the
        // bar's bounds at both ends of the range.
        volumeSeekBar.setThumbOffset(0);
        detailView = rootView.findViewById(ResourceUtil2.getViewId(activity,"tv_detail"));
        // Lets the detail text scroll inside its own bounds as setDetail keeps appending lines.
        detailView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Posted so that it runs after the view is attached and laid out. It stores audienceIcon,
        // audienceIconSize and audienceLayoutParams, which the pinch branch of TouchHandler later
        // resizes, so pinch resizing depends on this having run first.
        audienceCount.post(new Runnable() {
            @Override
            public void run() {
                // Padding grows with height, in dp; at a height of 216 the sides get 3 dp, the top
                // and bottom 1 dp, and the drawable gap 1 dp, because each fraction is cut to an
                // int.
                audienceCount.setPadding(DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.013888888888888888 * popupHeight)),
                        DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.005555555555555556 * popupHeight)),
                        DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.013888888888888888 * popupHeight)),
                        DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.005555555555555556 * popupHeight)));
                audienceCount.setCompoundDrawablePadding(DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.008333333333333333 * popupHeight)));
                Drawable[] drawables = audienceCount.getCompoundDrawables();
                // Takes the left compound drawable, so the layout has to give the viewer count
                // one.
                audienceIcon = drawables[0];
                audienceIconSize = (int) (audienceIcon.getIntrinsicWidth() * 1.2);
                float iconSide = popupHeight * iconScale;
                // Keeps the smaller of the two values, so the icon scales with the window but
                // never exceeds 1.2 times its intrinsic width.
                if (!(iconSide <= audienceIconSize)) {
                    iconSide = audienceIconSize;
                }
                audienceIcon.setBounds(0, 0, (int) iconSide, (int) iconSide);

                audienceLayoutParams = (ConstraintLayout.LayoutParams) audienceCount.getLayoutParams();
                audienceLayoutParams.leftMargin = DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.022222222222222223 * popupHeight));
                audienceLayoutParams.topMargin = DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.022222222222222223 * popupHeight));
            }
        });
        audienceCount.setText(viewerCount + "人");
        // Passing true loads the stored barrage preference without writing it back.
        updateBarrageState(true);
        setContentView(rootView);
        // Makes the PopupWindow's own background transparent, so only the inflated layout is
        // visible.
        getBackground().setAlpha(0);
        guideView = rootView.findViewById(ResourceUtil2.getViewId(activity,"cl_guide"));
        // The guide overlay is shown while the stored flag is true; tapping it sets the flag to
        // false, so it does not appear again in later popups.
        if (PreferenceUtil.isGuideShown(activity)){
            guideView.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        // Handed to every sendMessage call. On success the input is cleared and the returned
        // message is shown as a local barrage if barrage is enabled.
        sendCallback = new ResultCallback() {
            @Override
            public void onResult(String message) {
                msgInput.setText("");
                if (barrageEnabled) {
                    BarrageManager.getInstance().show((Activity) msgInput.getContext(), message,
                            CustomMsg.MsgType.NORMAL_MSG, true, null, null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                try {
                    // On error the text is read from the input before it is cleared, so the
                    // barrage still shows what was typed; any exception here is only printed.
                    if (barrageEnabled) {
                        BarrageManager.getInstance().show((Activity) msgInput.getContext(), msgInput.getText().toString(),
                                CustomMsg.MsgType.NORMAL_MSG, true, null, null);
                    }
                    msgInput.setText("");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
        // playing starts true, so the first click shows the play icon and pauses, and the next
        // click resumes.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    playButton.setImageResource(ResourceUtil2.getDrawableId(playButton.getContext(), "com_live_menu_play"));
                    if (listener != null) listener.pausePlay();
                } else {
                    playButton.setImageResource(ResourceUtil2.getDrawableId(playButton.getContext(), "com_live_menu_pause"));
                    if (listener != null) listener.resumePlay();
                }
                playing = !playing;
            }
        });
        // Same toggle pattern for sound: the icon shows the new state and the controller is told
        // to mute or unmute.
        volumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsMute) {
                    volumeButton.setImageResource(ResourceUtil2.getDrawableId(volumeButton.getContext(), "com_live_icon_audio_on"));
                  if (listener != null) listener.unmute();
                } else {
                    volumeButton.setImageResource(ResourceUtil2.getDrawableId(volumeButton.getContext(), "com_live_icon_audio_off"));
                   if (listener != null) listener.mute();
                }
                mIsMute = !mIsMute;
            }
        });
        barrageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateBarrageState(false);
            }
        });
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.setVolume(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        msgInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both Done and Send from the keyboard send the trimmed text; returning false lets
                // the editor still run its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (listener != null)
                        listener.sendMessage(msgInput.getText().toString().trim(), sendCallback);
                }
                return false;
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.sendMessage(msgInput.getText().toString().trim(), sendCallback);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The controller is told to close the room before the window itself is dismissed.
                if (listener != null)
                    listener.closeRoom();
                dismiss();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRefresh();
            }
        });

        sysMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sysMsgContainer.getVisibility() == View.VISIBLE) {
                    sysMsgContainer.setVisibility(View.GONE);
                } else {
                    sysMsgContainer.setVisibility(View.VISIBLE);
                  redPoint.setVisibility(View.GONE);
                }
            }
        });
        // Opens the detail panel on the fifth tap when each tap comes within 1000 ms of the one
        // before. Taps at 0, 300, 600, 900 and 1200 ms count 1 to 5 and open it; a gap over 1000
        // ms starts the count again at 1. The very first tap ever counts as 1, because
        // lastClickTime is still 0.
        audienceCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (lastClickTime == 0) {
                    clickCount++;
                } else {
                    if (currentTime - lastClickTime > 1000) {
                        clickCount = 1;
                    } else {
                        clickCount++;
                        if (clickCount >= 5) {
                            clickCount = 0;
                            detailView.setVisibility(View.VISIBLE);
                            audienceCount.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                lastClickTime = currentTime;
            }
        });
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the detail panel brings back the viewer count and also re-enables
                // dragging and pinching, which TouchHandler skips while the panel is visible.
                detailView.setVisibility(View.INVISIBLE);
                audienceCount.setVisibility(View.VISIBLE);
            }
        });
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.setGuideShown(guideView.getContext(), false);
                guideView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Appends one line to the system message list. A message from the history cache also lights
     * the red dot, which is cleared when the list is opened.
     */
    public void addMessage(CustomMsg customMsg, boolean isFromHistoryCache) {
        if (isFromHistoryCache && redPoint != null) {
            redPoint.setVisibility(View.VISIBLE);
        }
        if (sysMsgContainer != null) {
            Context context = sysMsgContainer.getContext();
            TextView msg = new TextView(context);
            msg.setText(customMsg.getMsg());
            // System and administrator messages get their own leading icon; any other type is
            // shown as plain text.
            if (customMsg.getType() == CustomMsg.MsgType.SYSTEM_MSG) {
                msg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResourceUtil2.getDrawableId(context, "com_live_icon_sys_msg"), null), null, null, null);
            } else if (customMsg.getType() == CustomMsg.MsgType.ADMINISTRATOR_MSG) {
                msg.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(ResourceUtil2.getDrawableId(context, "com_live_icon_admin"), null), null, null, null);
            }
            msg.setCompoundDrawablePadding(5);
            msg.setPadding(0, 10, 0, 10);
            // Single line with marquee ellipsizing, which scrolls only while the view is focused;
            // that is why it is made focusable here.
            msg.setSingleLine(true);
            msg.setMaxLines(1);
            msg.setTextSize(11);
            msg.setGravity(Gravity.CENTER_VERTICAL);
            msg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            msg.setTextIsSelectable(true);
            msg.setFocusable(true);
            msg.setFocusableInTouchMode(true);
            // Tapping a line copies its full text to the clipboard and shows a toast; any failure
            // is caught and only printed.
            msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TextView tv = (TextView) v;
                        copyToClipboard(tv.getContext(), tv.getText().toString());
                        ToastUtil.showToast("复制成功");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            sysMsgContainer.addView(msg);
        }
    }

    /**
     * Replaces the clipboard's primary clip with the text as plain text under a fixed label.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * With isInit true the state comes from the stored preference and is not written back;
     * otherwise it is flipped and saved. Either way, the button icon is set to match.
     */
    private void updateBarrageState(boolean isInit) {
        if (isInit) {
            barrageEnabled = PreferenceUtil.isBarrageOpen(barrageButton.getContext());
        } else {
            barrageEnabled = !barrageEnabled;
        }
        if (barrageEnabled) {
            barrageButton.setImageResource(ResourceUtil2.getDrawableId(barrageButton.getContext(), "com_live_menu_barrage_on"));
        } else {
            barrageButton.setImageResource(ResourceUtil2.getDrawableId(barrageButton.getContext(), "com_live_menu_barrage_off"));
        }
        if (!isInit) {
            PreferenceUtil.setBarrageOpen(barrageButton.getContext(), barrageEnabled);
        }
    }

    /**
     * Installs TouchHandler and shows the window at its saved position, or horizontally centred 10
     * dp below the top when none was stored.
     */
    public void showPopup(View anchorView) {
        //设置触摸拦截，处理拖动和缩放
        setTouchInterceptor(new TouchHandler());
        if (popupConfig.getX() != -1){
            offsetX = popupConfig.getX();
            offsetY = popupConfig.getY();
        }else {
            //计算屏幕水平居中位置
            offsetX = screenWidth / 2 - getWidth() / 2;
            offsetY = DisplayUtil.dp2px(anchorView.getContext(), 10);
        }
        //显示弹窗
        super.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    private void onEmptyTap() {
        //没有移动,认为是点击事件
    }

    private final Runnable showKeyboardRunnable;

    public TXCloudVideoView getVideoView() {
        return videoView;
    }

    public void setDetail(String detail, String colorStr, boolean force) {
        // Text is appended only while the detail panel is showing, unless force is true, so lines
        // that arrive while it is hidden are dropped.
        if ((force || detailView.getVisibility() == View.VISIBLE)) {
            TextColorUtil.appendColoredText(detailView, detail, colorStr);
        }
    }

    public boolean isBarrageEnabled() {
        return barrageEnabled;
    }


    /**
     * Intercepts touches on the popup. One finger drags it, unless the press started on the
     * toolbar; two fingers resize it; a tap on the message input opens the keyboard. Position and
     * size go straight to the enclosing popup's fields, which dismiss later saves.
     */
    public class TouchHandler implements View.OnTouchListener {

        boolean multiTouch = false; // 是否是多点触控
        boolean inToolbar = false;
        // 初始触控位置
        int pressX, pressY;        // 手指按下时在弹出窗口中的坐标
        /**
         * pressRawX and pressRawY keep the screen point of the press for the tap test on release,
         * while downRawX and downRawY move with each drag step.
         */
        int pressRawX, pressRawY; // 手指按下时在屏幕中的坐标
        // 第二个触控点位置
        int secondPointerX, secondPointerY;

        int deltaX, deltaY, downRawX, downRawY;
        int spanX, spanY, lastSpan = 0;

        /**
         * 拦截触摸事件或多点触摸事件
         *
         * @param v     View
         * @param event MotionEvent
         * @return 是否拦截事件
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While the detail panel is visible, every event passes straight through, so its text
            // can be scrolled and tapped without moving the window.
            if (detailView.getVisibility() == View.VISIBLE) return false;
            final int action = event.getAction();

            switch (action) {
                case MotionEvent.ACTION_DOWN:                {
                    multiTouch = false; // 初始化多点触控标志
                    inToolbar = false; //默认是非toolbar
                    // 保存手指按下的位置
                    pressX = (int) event.getX();
                    pressY = (int) event.getY();
                    downRawX = pressRawX = (int) event.getRawX();
                    downRawY = pressRawY = (int) event.getRawY();

                    Rect toolbarRect = new Rect();
                    // A press inside the visible toolbar sets inToolbar, which blocks dragging for
                    // the rest of the gesture and lets ACTION_UP check the message input.
                    if (toolbar.getVisibility() == View.VISIBLE && toolbar.getGlobalVisibleRect(toolbarRect) && toolbarRect.contains(pressX, pressY)){
                        inToolbar = true;
                    }else {
                        Rect root = new Rect();
                        if (rootView.getGlobalVisibleRect(root) && !root.contains(pressX, pressY)){
                            // A press outside the root view's rectangle drops window focus, so the
                            // popup stops taking key input, and the event is left unhandled.
                            setFocusable(false);
                            update();
                            return false;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN: // 处理多指同时按下的情况
                // getAction keeps the pointer index bits, so a second finger that arrives as
                // pointer 1 reports ACTION_POINTER_2_DOWN rather than the plain
                // ACTION_POINTER_DOWN; listing both catches either form.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                {
                    multiTouch = true; // 检测到第二个手指按下
                    // 记录第一个和第二个手指的位置
                    pressX = (int) event.getX(0);
                    pressY = (int) event.getY(0);
                    secondPointerX = (int) event.getX(1);
                    secondPointerY = (int) event.getY(1);

                    // 计算两点之间的距离
                    spanX = Math.abs(secondPointerX - pressX);
                    spanY = Math.abs(secondPointerY - pressY);
                    // The starting distance between the two fingers, in pixels; each pinch move
                    // compares against it and then replaces it.
                    lastSpan = (int) Math.sqrt((spanX * spanX) + (spanY * spanY));
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // 如果是多点触控，处理缩放逻辑
                    if (multiTouch && event.getPointerCount() == 2) {
                        int x1 = (int) event.getX(0);
                        int y1 = (int) event.getY(0);
                        int x2 = (int) event.getX(1);
                        int y2 = (int) event.getY(1);

                        // 计算新的两点之间的距离
                        spanX = Math.abs(x1 - x2);
                        spanY = Math.abs(y1 - y2);
                        int span = (int) Math.sqrt((spanX * spanX) + (spanY * spanY));

                        int spanDelta = span - lastSpan;
                        // A zero lastSpan (fingers on the same pixel) gives no usable reference,
                        // so that move only records the new span.
                        if (lastSpan != 0) {
                            // 如果两指距离变大，放大；如果变小，缩小
                            popupHeight = spanDelta + getHeight();
                            popupHeight = popupHeight >= maxPopupHeight ? maxPopupHeight : popupHeight;
                            // The minimum is applied after the maximum, so minHeight wins if it is
                            // ever larger than maxPopupHeight.
                            popupHeight = popupHeight <= minHeight ? minHeight : popupHeight;
                            popupWidth = (int) (popupHeight * aspectRatio);
                            if (msgInput != null){
                                    msgInput.setTextSize(popupHeight * titleTextScale);
                                    sendButton.setTextSize(popupHeight * titleTextScale);
                                    sysMsgView.setTextSize(popupHeight * titleTextScale);
                                    float textSize = popupHeight * subTextScale;
                                    // Caps the viewer count text at 9 sp while the other texts
                                    // keep growing with height.
                                    if (!(textSize <= 9)) {
                                        textSize = 9;
                                    }
                                    audienceCount.setTextSize(textSize);
                            }
                            audienceCount.setPadding(DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.013888888888888888 * popupHeight)),
                                    DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.005555555555555556 * popupHeight)),
                                    DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.013888888888888888 * popupHeight)),
                                    DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.005555555555555556 * popupHeight)));
                            audienceCount.setCompoundDrawablePadding(DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.008333333333333333 * popupHeight)));
                            // Same cap as at start-up: the icon side is 4% of height but at most
                            // audienceIconSize.
                            float iconSide = popupHeight * iconScale;
                            if (!(iconSide <= audienceIconSize)) {
                                iconSide = audienceIconSize;
                            }

                            audienceIcon.setBounds(0, 0, (int) iconSide, (int) iconSide);
                            audienceLayoutParams.leftMargin = DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.027777777777777776 * popupHeight));
                            audienceLayoutParams.topMargin = DisplayUtil.dp2px(audienceCount.getContext(), (int) (0.027777777777777776 * popupHeight));
                            thumbDrawable.setSize((int) (popupHeight * thumbScale), (int) (popupHeight * thumbScale)); // 设置Thumb大小
                            // Applies the new width and height; the position in offsetX and
                            // offsetY is left unchanged.
                            update(popupWidth, popupHeight);
                        }
                        lastSpan = span;
                        // Pinch moves are consumed so that the views underneath do not also react
                        // to them.
                        return true;
                    } else if (!multiTouch && !inToolbar) {
                        // 处理拖动逻辑，如果不是多点触控
                        deltaX = (int) event.getRawX() - downRawX;
                        deltaY = (int) event.getRawY() - downRawY;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        offsetX = offsetX + deltaX;
                        offsetY = offsetY + deltaY;
                        // The -1 width and height keep the current size, and true forces the
                        // update even when nothing else changed.
                        update(offsetX, offsetY, -1, -1, true);
                    }
                }
                break;
                case MotionEvent.ACTION_UP: // 手指抬起
                    // On release after a toolbar press, a press inside the message input makes the
                    // window focusable and opens the keyboard after 500 ms, leaving time for the
                    // focus change to take effect.
                    if (inToolbar){
                        Rect tools = new Rect();
                        if (msgInput.getVisibility() == View.VISIBLE){
                            //通过本地坐标判断
                            if (msgInput.getGlobalVisibleRect(tools) && tools.contains(pressX, pressY)){
                                Logger.info("点击文本框");
                                setFocusable(true);
                                update();
                                //延迟显示软键盘
                                mMainHandler.postDelayed(showKeyboardRunnable, 500);
                            }
                        }
                    }else if ((Math.abs(event.getRawX() - pressRawX) <= 5) && (Math.abs(event.getRawY() - pressRawY) <= 5) && !multiTouch) {
                        // 如果没有移动，认为是点击事件
                        onEmptyTap();
                    }
                default:
                    break;
            }
            // Except for pinch moves, events are never consumed here, so buttons and other child
            // views still get their clicks.
            return false; // 其他事件继续传递
        }

    }

    /**
     * Adds a change to the running count, which may be negative, and shows it with the people
     * suffix.
     */
    public void addViewers(int audienceNum) {
        viewerCount += audienceNum;
        audienceCount.setText(viewerCount + "人");
    }

    @Override
    public void dismiss() {
        // A new Exception captures the current call stack without being thrown. If any frame is a
        // method named onTouchEvent or dispatchKeyEvent, the dismiss counts as coming from touch
        // or key dispatch.
        final Exception exception = new Exception();
        final StackTraceElement[] stackTrace = exception.getStackTrace();
        if (stackTrace != null && stackTrace.length > 0) {
            boolean shouldIgnore = false;
            for (StackTraceElement element : stackTrace) {
                if (element.getMethodName().equals("onTouchEvent")){
                    shouldIgnore = true;
                    break;
                }else if (element.getMethodName().equals("dispatchKeyEvent")){
                    shouldIgnore = true;
                    break;
                }
            }
            // In that case the window only gives up focus and stays on screen, so it is neither
            // closed nor saved.
            if (shouldIgnore) {
                setFocusable(false);
                update();
                return;
            }
        }
        // Saves the current position and size before closing; the next constructor and showPopup
        // read them back through PreferenceUtil.getLiveWindowRect.
        PreferenceUtil.saveLiveWindowRect(playButton.getContext(), offsetX, offsetY, getWidth(), getHeight());
        super.dismiss();
    }
}
