/*
 * Shows a small icon in a popup with a transparent background that the user can drag around and
 * tap. The constructor measures the activity's visible decor area. showAtRatio places the icon
 * horizontally at a fraction of that width, 2 dp from the top, and installs the drag handler. The
 * handler moves the window by raw-touch deltas and treats a release within 5 px of the press as a
 * tap. dismiss is ignored whenever it is reached from inside an onTouchEvent call.
 */
package com.dorvolin.live.widget.popup;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.live.util.ResourceUtil2;

public class FloatingIconPopup extends PopupWindow {
    private ImageView iconView;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Current window position, set by showAtRatio and then changed by each drag move.
     */
    private int offsetX, offsetY;
    private OnTapListener clickListener;

    public FloatingIconPopup(Activity context, OnTapListener listener) {
        super(context);
        clickListener = listener;
        Rect frame = new Rect();
        context.getWindow().getDecorView().getGlobalVisibleRect(frame);
        // Size of the activity's visible decor area, not of the physical display.
        screenWidth = frame.right - frame.left;
        screenHeight = frame.bottom - frame.top;
        setupView(context);
    }

    private void setupView(Activity context) {
        iconView = new ImageView(context);
        iconView.setImageResource(ResourceUtil2.getDrawableId(context,"com_live_icon"));
        setWidth(DisplayUtil.dp2px(context,70));
        setHeight(DisplayUtil.dp2px(context,30));
        setFocusable(false);
        setContentView(iconView);
        // Zero alpha hides the popup background so only the icon shows.
        getBackground().setAlpha(0);
    }

    public void showAtRatio(View parent, double ratio) {
        // The drag interceptor is installed on every show, before the window appears.
        setTouchInterceptor(new DragTouchListener());
        // Left edge at a fraction of the width: width 1080 and ratio 0.5 give x = 540.
        offsetX = (int) (screenWidth * ratio);
        offsetY = DisplayUtil.dp2px(iconView.getContext(), 2);
        super.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, offsetX, offsetY);
    }

    //复写此方法，检查调用堆栈，如果是从onTouchEvent()调用的就不执行dismiss
    @Override
    public void dismiss() {
        // Any frame named onTouchEvent anywhere on the current stack skips the dismissal, so
        // touch-driven closes are ignored and only calls from elsewhere close the popup.
        StackTraceElement[] traces = new Exception().getStackTrace();
        if (traces != null && traces.length > 0) {
            for (StackTraceElement element : traces) {
                if (element.getMethodName().equals("onTouchEvent")) {
                    return;
                }
            }
        }
        super.dismiss();
    }

    public class DragTouchListener implements View.OnTouchListener{

        /**
         * lastRaw tracks the previous event for step-by-step moves; downRaw keeps the press point
         * for the tap test.
         */
        int lastRawX,lastRawY;
        int downRawX,downRawY;
        int moveDx,moveDy;


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int)event.getRawX();
                    lastRawY = (int)event.getRawY();
                    downRawX = lastRawX;
                    downRawY = lastRawY;
                    moveDx = 0;
                    moveDy = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Delta since the previous event: last x 100 and now 112 give dx 12, moving
                    // offsetX right by 12.
                    moveDx = (int)event.getRawX() - lastRawX;
                    moveDy = (int)event.getRawY() - lastRawY;
                    lastRawX = (int)event.getRawX();
                    lastRawY = (int)event.getRawY();
                    offsetX += moveDx;
                    offsetY += moveDy;
                    // Width and height of -1 keep the current size while the position is forced to
                    // update.
                    update(offsetX, offsetY, -1, -1, true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Reused here for the total distance from the press, not the last step.
                    moveDx = (int) Math.abs(event.getRawX() - downRawX);
                    moveDy = (int) Math.abs(event.getRawY() - downRawY);
                    // Press at (200,300) and release at (203,298) give 3 and 2, both within 5, so
                    // it counts as a tap.
                    if (moveDx <= 5 && moveDy <= 5) {

                        if (clickListener!=null){
                            clickListener.onTap();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the touch to the popup's normal handling.
            return false;
        }
    }

    public interface OnTapListener{
        void onTap();
    }
}
