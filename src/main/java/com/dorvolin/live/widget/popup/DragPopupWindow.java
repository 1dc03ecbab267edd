/*
 * Shows a resizable popup window that the user can drag with one finger and resize with a
 * two-finger pinch, keeping its size and position between sessions. The constructor sizes the
 * window from a rectangle stored through PreferenceUtil, or from a fraction of the screen height
 * when none is stored. showAt then places the window and installs TouchListener as the touch
 * interceptor. TouchListener changes offsetX, offsetY and the window size in place, and dismiss
 * writes these values back so the next instance starts where this one ended. Anchor views and an
 * outside-touch callback let callers react to the first touch of a gesture.
 */
package com.dorvolin.live.widget.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dorvolin.live.message.PopupConfig;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.PreferenceUtil;

import java.util.List;

@Deprecated
public class DragPopupWindow extends PopupWindow {
    /**
     * Current top-left position passed to showAtLocation and update; drags change it and dismiss
     * saves it.
     */
    private int offsetX;
    private int offsetY;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Saved window rectangle. A width or x of -1 means no size or position was stored, and the
     * defaults are used instead.
     */
    private PopupConfig config;
    private ViewGroup contentContainer;
    private EditText inputText;
    private List<View> anchorViews;
    private AnchorTouchCallback anchorCallback;
    private OutsideTouchCallback outsideCallback;

    /**
     * 参考宽高，用于按比例换算窗口宽度
     */
    private static final float REF_WIDTH = 1080;
    private static final float REF_HEIGHT = 1920;
    private static final float MARGIN_RATIO = 0.06f;
    /**
     * The input field's text size is the height times this ratio, about one thirtieth, so a window
     * 480 pixels tall gives size 16.
     */
    private static final float TEXT_SIZE_RATIO = 0.033333335f;
    private static final int MIN_HEIGHT = 30;

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The field is kept here too because the PopupWindow constructor passes its view through
        // this method. The cast means the content must be a ViewGroup.
        this.contentContainer = (ViewGroup) contentView;
    }

    /**
     * The last boolean goes to PopupWindow's focusable parameter. The Activity cast means
     * draggedView must have been created with an Activity context.
     */
    public DragPopupWindow(View draggedView, float initialScale, EditText editText, boolean outsideTouchable, OutsideTouchCallback outsideCallback) {
        super(draggedView, 0, 0, outsideTouchable);
        Rect rect = new Rect();
        Activity activity = (Activity) draggedView.getContext();
        activity.getWindow().getDecorView().getGlobalVisibleRect(rect);
        screenWidth = rect.right - rect.left;
        screenHeight = rect.bottom - rect.top;
        config = PreferenceUtil.getLiveWindowRect(activity);

        int height = (int) (screenHeight * initialScale);
        int width;
        // A saved width replaces both dimensions, so initialScale is ignored whenever a rectangle
        // was stored.
        if (config.getWidth() != -1) {
            width = config.getWidth();
            height = config.getHeight();
        } else {
            // With no saved size, the width follows a 1920:1080 ratio from the height, plus a 6%
            // margin. Screen height 1920 and scale 0.25 give height 480 and width 853, then 853 +
            // 51.18, truncated to 904.
            width = (int) (height * REF_HEIGHT / REF_WIDTH);
            width += width * MARGIN_RATIO;
        }
        setWidth(width);
        setHeight(height);
        if (editText != null)
            editText.setTextSize(height * TEXT_SIZE_RATIO);

        contentContainer = (ViewGroup) draggedView;
        inputText = editText;
        this.outsideCallback = outsideCallback;
    }


    public interface AnchorTouchCallback {
        void onAnchorTouch(View view);
    }

    public interface OutsideTouchCallback {
        void onOutsideTouch();
    }

    /**
     * Anchors are checked on a down event only when the list is non-empty and the callback is set.
     * A touch that starts on an anchor turns off dragging for that gesture.
     */
    public void setAnchorViews(List<View> anchorViews, AnchorTouchCallback callback) {
        this.anchorViews = anchorViews;
        this.anchorCallback = callback;
    }

    public void showAt(View parent) {
        setTouchInterceptor(new TouchListener());
        // Uses the saved x and y when x is not -1. Otherwise the window is centred horizontally at
        // the top: screen width 1080 and window width 904 give offsetX 88.
        if (config.getX() != -1) {
            offsetX = config.getX();
            offsetY = config.getY();
        } else {
            offsetX = screenWidth / 2 - getWidth() / 2;
            offsetY = 0;
        }
        // LEFT|TOP gravity makes the offsets count from the top-left corner.
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
    }

    @Override
    public void dismiss() {
        // Builds a throwaway stack trace. If any frame is a method named onTouchEvent, it returns
        // without saving or dismissing, so a dismiss requested from inside touch handling leaves
        // the window shown.
        Exception ex = new Exception();
        StackTraceElement []stackTraceElements = ex.getStackTrace();
        if (stackTraceElements != null && stackTraceElements.length > 0) {
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                if (stackTraceElement.getMethodName().equals("onTouchEvent")) {
                    return;
                }
            }
        }
        // Stores the current offsets and size so the next constructor and showAt restore them.
        PreferenceUtil.saveLiveWindowRect(contentContainer.getContext(), offsetX, offsetY, getWidth(), getHeight());
        super.dismiss();
    }

    /**
     * These fields carry state across the events of one gesture. ACTION_DOWN resets pinching,
     * touchedAnchor and the down coordinates at the start of each new gesture.
     */
    public class TouchListener implements View.OnTouchListener {
        int lastSpan = 0;
        int deltaX;
        int deltaY;
        int downX;
        int downY;
        int downRawX;
        int downRawY;
        int secondX, secondY;
        int spanX, spanY;
        boolean pinching = false;
        boolean touchedAnchor;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pinching = touchedAnchor = false;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    if (anchorViews != null && anchorViews.size() > 0 && anchorCallback != null) {
                        Rect rect = new Rect();
                        for (View anchor : anchorViews) {
                            // An anchor matches only if it is visible, has a visible area on
                            // screen, and that area contains the down point. The first match wins
                            // and the loop stops.
                            if (anchor.getVisibility() == View.VISIBLE
                                    && anchor.getGlobalVisibleRect(rect)
                                    && rect.contains(downX, downY)) {
                                anchorCallback.onAnchorTouch(anchor);
                                touchedAnchor = true;
                                break;
                            }
                        }
                    }
                    // Fires when the down point lies outside the content's visible rectangle. If
                    // the content has no visible area, nothing fires.
                    if (null != outsideCallback) {
                        Rect rect = new Rect();
                        if (contentContainer.getGlobalVisibleRect(rect)) {
                            if (!rect.contains(downX, downY)) {
                                outsideCallback.onOutsideTouch();
                                Logger.info("txLive", "点击外面");
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                // getAction keeps the pointer index in its upper bits, so this value matches a
                // second pointer going down with index 1; the plain case matches index 0.
                case MotionEvent.ACTION_POINTER_DOWN | 0x0100:
                    pinching = true;
                    downX = (int) event.getX(0);
                    downY = (int) event.getY(0);
                    secondX = (int) event.getX(1);
                    secondY = (int) event.getY(1);
                    spanX = Math.abs(secondX - downX);
                    spanY = Math.abs(secondY - downY);
                    // The distance between the two fingers when the pinch starts; the first move
                    // measures its change from this value.
                    lastSpan = (int) Math.sqrt(spanX * spanX + spanY * spanY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pinching && event.getPointerCount() == 2) {
                        int x1 = (int) event.getX(0),
                                y1 = (int) event.getY(0);
                        int x2 = (int) event.getX(1),
                                y2 = (int) event.getY(1);
                        spanX = Math.abs(x1 - x2);
                        spanY = Math.abs(y1 - y2);
                        int span = (int) Math.sqrt(spanX * spanX + spanY * spanY);
                        // The change in finger distance is added straight to the height in pixels.
                        // Height 480, lastSpan 200 and span 260 give height 540, clamped between
                        // MIN_HEIGHT and the screen height. A lastSpan of 0 skips resizing but
                        // still records the span.
                        int du = span - lastSpan;
                        if (lastSpan != 0) {
                            int height = du + getHeight();
                            if (height >= screenHeight) height = screenHeight;
                            if (height <= MIN_HEIGHT) height = MIN_HEIGHT;
                            // The width is recomputed from the height with the 1920:1080 ratio but
                            // without the constructor's 6% margin: height 540 gives width 960.
                            int width = (int) (height * REF_HEIGHT / REF_WIDTH);
                            if (inputText != null)  inputText.setTextSize(height * TEXT_SIZE_RATIO);
                            update(width, height);
                        }
                        lastSpan = span;
                        // Consuming the move means PopupWindow does not also handle it while two
                        // fingers are down.
                        return true;
                    } else if(!pinching && !touchedAnchor){
                        // Deltas are raw screen distances from the previous event, and the
                        // reference point then moves up to the current one, so each move adds only
                        // its own step to the offsets.
                        deltaX = (int) event.getRawX() - downRawX;
                        deltaY = (int) event.getRawY() - downRawY;
                        downRawX = (int) event.getRawX();
                        downRawY = (int) event.getRawY();
                        offsetX += deltaX;
                        offsetY += deltaY;
                        // Sizes of -1 keep the current width and height; the final true forces the
                        // update.
                        update(offsetX, offsetY, -1, -1, true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // After a gesture that began on an anchor, update() reapplies the window's
                    // current state.
                    if(touchedAnchor) {
                        update();
                    }
                    break;
            }
            // Returning false lets PopupWindow go on with its normal handling after these side
            // effects.
            return false;
        }
    }
}
