/*
 * Shows a small card popup with a transparent background, holding an avatar image, a name and a
 * time text, placed over a parent view. The constructor reads the screen size from the decor view,
 * inflates the layout by resource name, fills the views and schedules the avatar's scale
 * animation. updateContent refreshes the same views later without rebuilding them. The close
 * button and dismissals that pass through onTouchEvent both report through DismissCallback.
 */
package com.dorvolin.live.widget.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.live.util.ResourceUtil2;

public class NoticePopup2 extends PopupWindow {
    private int offsetX;
    private int offsetY;
    private final int screenWidth;
    private final int screenHeight;

    private ImageView photoView;
    private TextView  nameView;
    private TextView  timeView;
    private ImageView closeButton;

    private String anchorName;
    private String photoUrl;
    private String liveTime;

    /**
     * May be null; every use checks for null first.
     */
    private final DismissCallback dismissCallback;

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
    }

    public NoticePopup2(Activity activity, String anchorName, String photoUrl, String liveTime, DismissCallback dismissCallback) {
        super(activity);
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getGlobalVisibleRect(rect);
        screenWidth = rect.right - rect.left;
        screenHeight = rect.bottom - rect.top;
        this.anchorName = anchorName;
        this.photoUrl = photoUrl;
        this.liveTime = liveTime;
        this.dismissCallback = dismissCallback;
        // initViews must run first, because startPhotoAnimation needs photoView to be set.
        initViews(activity);
        startPhotoAnimation(activity);

    }

    private void initViews(Activity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup contentView = (ViewGroup) inflater.inflate(ResourceUtil2.getLayoutId(activity,"com_live_pre_notice"), null);
        photoView = contentView.findViewById(ResourceUtil2.getViewId(activity,"iv_anchor_photo"));
        nameView = contentView.findViewById(ResourceUtil2.getViewId(activity,"tv_anchor_name"));
        closeButton = contentView.findViewById(ResourceUtil2.getViewId(activity,"iv_close"));
        timeView = contentView.findViewById(ResourceUtil2.getViewId(activity,"tv_live_time"));

        // A null or empty URL skips loading, so the image from the layout stays.
        if (!TextUtils.isEmpty(photoUrl)) {
            Glide.with(activity)
                    .load(photoUrl)
                    .placeholder(ResourceUtil2.getDrawableId(activity,"com_live_sample_photo"))
                    .into(photoView);
        }
        nameView.setText(anchorName);
        timeView.setText(liveTime);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback. The callback may also have run inside dismiss
                // if an onTouchEvent frame was on the stack.
                dismiss();
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });
        setWidth(DisplayUtil.dp2px(activity,120));
        setHeight(DisplayUtil.dp2px(activity,140));
        // setContentView comes after the size calls. The background is then made fully
        // transparent, which needs getBackground to be non-null at this point.
        setFocusable(true);
        setContentView(contentView);
        getBackground().setAlpha(0);
    }

    private void startPhotoAnimation(final Activity activity) {
        // The animation starts 500 ms after construction and is posted on the photo view. The
        // loaded animation must be a ScaleAnimation, or the cast throws.
        photoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScaleAnimation scaleAnimation = (ScaleAnimation)
                        AnimationUtils.loadAnimation(activity, ResourceUtil2.getAnimId(activity,"com_live_anim_scale"));
                photoView.startAnimation(scaleAnimation);
            }
        }, 500);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    public void updateContent(Activity activity, String anchorName,
                              String photoUrl,
                              String liveTime) {
        this.anchorName = anchorName;
        this.photoUrl = photoUrl;
        this.liveTime = liveTime;
        // A null or empty new URL leaves the image loaded earlier in place, while the name and
        // time are replaced. update() then refreshes the window on screen.
        if (!TextUtils.isEmpty(this.photoUrl)) {
            Glide.with(activity)
                    .load(this.photoUrl)
                    .placeholder(ResourceUtil2.getDrawableId(activity,"com_live_sample_photo"))
                    .into(photoView);
        }
        nameView.setText(this.anchorName);
        timeView.setText(this.liveTime);
        update();
    }


    public void showAt(View parent) {
        // Centres the popup horizontally and puts its bottom edge at the vertical middle. A
        // 1080x1920 screen and a 360x420 popup give offsetX 360 and offsetY 540.
        offsetX = screenWidth / 2 - getWidth() / 2;
        offsetY = screenHeight / 2 -  getHeight() ;
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
    }

    @Override
    public void dismiss() {
        // Dismissal always goes ahead here. Before it, the callback runs once for each stack frame
        // named onTouchEvent, which can be zero, one or several times.
        Exception ex = new Exception();
        StackTraceElement []stackTraceElements = ex.getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (stackTraceElement.getMethodName().equals("onTouchEvent")) {
                    if (dismissCallback != null) {
                        dismissCallback.onDismiss();
                    }
                }
            }
        }
        super.dismiss();
    }

}
