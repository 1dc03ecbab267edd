/*
 * Non-cancelable anti-addiction reminder dialog that shows an HTML message. initView inflates the
 * layout and finds its views by resource name. Both the confirm button and the close view call
 * onTimeLimitReached. That method dismisses the dialog and finishes the host if it is a
 * PageContainerActivity; when forceLogout is set, it also logs out and releases the current
 * session. show resizes the window to 335 by 280 dp after the base show.
 */
package com.dorvolin.sdk.module.antiaddction.dialog;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.module.login.activity.PageContainerActivity;
import com.dorvolin.sdk.widget.dialog.BaseDialog;

/**
 * 防沉迷相关弹窗
 */
public class AntiAddictionDialog extends BaseDialog {
    private TextView remindText;
    private Button confirmButton;
    private View closeView;

    private String message;
    /**
     * Fixed at construction; it decides whether closing the dialog also logs the user out.
     */
    private boolean forceLogout;

    public AntiAddictionDialog(Activity activity, String message, boolean forceLogout) {
        super(activity);
        this.message = message;
        this.forceLogout = forceLogout;
    }

    @Override
    protected void initView() {
        // The layout and view ids are resolved by name at runtime, so a missing view leaves a
        // field null; initListener checks for that before attaching listeners.
        View dialogView = LayoutInflater.from(getContext()).inflate(ResourceUtil2.getLayoutId(getContext(), "com_dorvolin_dialog_anti_addication"), null);
        getWindow().setContentView(dialogView);
        remindText = dialogView.findViewById(ResourceUtil2.getViewId(getContext(), "tv_remind"));
        confirmButton = dialogView.findViewById(ResourceUtil2.getViewId(getContext(), "btn_confirm"));
        closeView = dialogView.findViewById(ResourceUtil2.getViewId(getContext(), "tv_close"));
        // The message is parsed as HTML so that markup in it renders as styled text.
        remindText.setText(Html.fromHtml(message));
        // Back presses and outside taps cannot close the dialog, so closing always goes through
        // onTimeLimitReached.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTimeLimitReached();
                }
            });
        }
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTimeLimitReached();
                }
            });
        }
    }

    /**
     * 关闭弹窗，到达限制时长时登出当前账号
     */
    private void onTimeLimitReached() {
        // Both branches dismiss and finish a PageContainerActivity host; only the forced branch
        // then logs out and releases the session.
        if (forceLogout) {
            Logger.i("到了限制时长");
            dismiss();
            if (mActivity != null && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
            // Logout receives the same activity that may just have been asked to finish.
            LoginManager.getInstance().logout(mActivity, null, true);
            if (LoginSession.current != null) {
                LoginSession.current.release();
            }
        } else {
            Logger.i("没到限制时长");
            dismiss();
            if (mActivity != null && mActivity instanceof PageContainerActivity) {
                mActivity.finish();
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The size is applied after super.show so it overrides the attributes of the window now on
        // screen; both values are converted from dp with DisplayUtil.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DisplayUtil.dp2px(mActivity, 335);
        layoutParams.height = DisplayUtil.dp2px(mActivity, 280);
        getWindow().setAttributes(layoutParams);
    }
}
