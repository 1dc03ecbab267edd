/*
 * Shows a fixed-size dialog that asks the user to confirm quitting, with a cancel button and a
 * confirm button. initView inflates the layout by resource name, sizes and dims the window, and
 * finds both buttons. initListener then wires those buttons, so initView must run first or the
 * button fields are still null. Cancel only closes the dialog. Confirm stops the anti-addiction
 * service and its manager, then exits the app.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorvolin.sdk.utils.ProcessUtils;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;
import com.dorvolin.sdk.module.antiaddction.AntiAddictionManager;
import com.dorvolin.sdk.services.AntiAddictionService;

public class ExitDialog extends BaseDialog {
    private Button btnCancel;
    private Button btnConfirm;


    public ExitDialog(Activity activity) {
        // Uses the same dim-enabled style as UpdateProgressDialog; how strongly the screen is
        // dimmed is set later in initView.
        super(activity, ResourceUtil2.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayoutId(mActivity, "com_dorvolin_dialog_exit"), null);

        getWindow().setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Sizes are given in dp and converted to pixels, so the dialog keeps the same physical
        // size on any screen density; the size only takes effect once setAttributes is called.
        params.width = DisplayUtil.dp2px(mActivity, 335);
        params.height = DisplayUtil.dp2px(mActivity, 258);


        getWindow().setAttributes(params);

        getWindow().setDimAmount(0.5f);

        btnCancel = view.findViewById(ResourceUtil2.getViewId(mActivity, "btn_cancel"));
        btnConfirm = view.findViewById(ResourceUtil2.getViewId(mActivity, "btn_confirm"));
    }

    @Override
    protected void initListener() {
        //取消，关闭弹窗
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定，结束 防沉迷 进程，退出游戏
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the service through an explicit Intent that names its class, then stops
                // the manager singleton, and calls exitApp last; the dialog is never dismissed
                // first.
                Intent antiCheatService = new Intent(mActivity, AntiAddictionService.class);
                mActivity.stopService(antiCheatService);
                AntiAddictionManager.getInstance().stop();
                ProcessUtils.exitApp(mActivity);
            }
        });
    }
}
