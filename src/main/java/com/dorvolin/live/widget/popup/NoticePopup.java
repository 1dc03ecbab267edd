/*
 * Shows a centered popup that previews a live stream in a video view, with an audience count, an
 * enter button and a close button. The constructor measures the activity's visible area and
 * inflates the layout by resource name. It then starts playback on the shared LivePlayer when a
 * URL is given. After playback succeeds, the count and enter button appear 500 ms later, and the
 * close button appears 1 s after setup. Both buttons close the popup and call the callback, enter
 * with onDismiss and close with onShow. dismiss stops the shared player unless it is reached from
 * inside onTouchEvent.
 */
package com.dorvolin.live.widget.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvolin.live.api.DialogCallback;
import com.dorvolin.live.api.LivePlayer;
import com.dorvolin.live.api.ProgressCallback;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.live.util.ResourceUtil2;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class NoticePopup extends PopupWindow {
    private final int screenWidth;
    private final int screenHeight;
    private TXCloudVideoView videoView;
    private TextView audienceText;
    private Button enterButton;
    private ImageView closeButton;
    private int offsetX;
    private int offsetY;
    /**
     * Grows through addAudience and is shown in audienceText.
     */
    private int audienceCount;
    private String playUrl;
    private DialogCallback listener;

    public NoticePopup(Activity context, int audienceCount, String playUrl,DialogCallback listener) {
        super(context);
        Rect frame = new Rect();
        context.getWindow().getDecorView().getGlobalVisibleRect(frame);
        screenWidth = frame.right - frame.left;
        screenHeight = frame.bottom - frame.top;
        this.audienceCount = audienceCount;
        this.playUrl = playUrl;
        this.listener = listener;
        setupView(context);
        // Must follow setupView, because playback uses the video view, count text and enter button
        // it looks up.
        startPlayback(context);
    }

    private void setupView(Activity context) {
        // Layout and view ids are resolved by name at runtime, so the layout must contain
        // video_view, tv_audience_num, btn_enter and iv_close.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(ResourceUtil2.getLayoutId(context,"com_live_notice"), null);
        videoView = viewGroup.findViewById(ResourceUtil2.getViewId(context,"video_view"));
        audienceText = viewGroup.findViewById(ResourceUtil2.getViewId(context,"tv_audience_num"));
        enterButton = viewGroup.findViewById(ResourceUtil2.getViewId(context,"btn_enter"));
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener !=null){
                    listener.onDismiss();
                }
            }
        });
        closeButton = viewGroup.findViewById(ResourceUtil2.getViewId(context,"iv_close"));
        // The close button is only made visible 1000 ms after setup.
        closeButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeButton.setVisibility(View.VISIBLE);
            }
        },1000);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports onShow, while the enter button reports onDismiss.
                dismiss();
                if (listener!=null){
                    listener.onShow();
                }
            }
        });
        setContentView(viewGroup);
        setWidth(DisplayUtil.dp2px(context,260));
        setHeight(DisplayUtil.dp2px(context, 146));
        getBackground().setAlpha(0);
    }

    private void startPlayback(Activity context) {
        if (!TextUtils.isEmpty(playUrl)) {
            // The LivePlayer is a single shared instance, and the same player is stopped in
            // dismiss.
            LivePlayer.getInstance().startPlay(context, videoView, playUrl, new ProgressCallback() {
                @Override
                public void onSuccess() {
                    // The count and enter button are revealed 500 ms after a successful start.
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            audienceText.setVisibility(View.VISIBLE);
                            audienceText.setText(audienceCount+"");
                            enterButton.setVisibility(View.VISIBLE);
                        }
                    },500);
                }

                @Override
                public void onError(int errCode, String errInfo) {
                }

                @Override
                public void onProgress(float progress) {

                }
            });
        }
    }

    public void refresh(Activity activity, int audienceCount, String playUrl) {
        // An empty URL keeps the previous count and URL and does not restart playback, but the
        // window is still updated.
        if (!TextUtils.isEmpty(playUrl)) {
            this.audienceCount = audienceCount;
            this.playUrl = playUrl;
            startPlayback(activity);
        }
        update();
    }

    public void addAudience(int count) {
        // Example: 120 plus 5 gives 125, shown as "125人".
        this.audienceCount += count;
        audienceText.setText(audienceCount + "人");
    }

    public void showAtCenter(View parent) {
        try {
            offsetX = screenWidth / 2 - getWidth() / 2;
            // Horizontally centered, but only the bottom edge sits at mid-height: with a 1080x1920
            // area and a 780x438 popup, the position is (150, 522).
            offsetY = screenHeight / 2 - getHeight();
            super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //复写此方法，检查调用堆栈，如果是从onTouchEvent()调用的就不执行dismiss
    @Override
    public void dismiss() {
        StackTraceElement[] traces = new Exception().getStackTrace();
        if (traces != null && traces.length > 0) {
            for (StackTraceElement element : traces) {
                if (element.getMethodName().equals("onTouchEvent")) {
                    return;
                }
            }
        }
        // Playback stops only on a real dismissal; a call skipped from onTouchEvent leaves the
        // stream running.
        LivePlayer.getInstance().stopPlay();
        super.dismiss();
    }

    public interface DismissListener{
        void onDismiss();
    }
}
