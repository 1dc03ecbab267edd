/*
 * Asks the user to turn on notifications in a fixed 335×258 dp window that neither the back key
 * nor an outside tap can close, so one of the two buttons has to be pressed. A "remind" check item
 * saves its state through ConfigUtils.setNotificationRemind each time it is toggled, and again
 * when Ignore is pressed. Open settings launches the system settings screen and closes the dialog
 * without saving the state again.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;

import com.dorvolin.sdk.utils.ConfigUtils;
import com.dorvolin.sdk.utils.NotificationSettings;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;

public class NotificationDialog extends BaseDialog {


    private Button btnOpenNotification;
    private Button btnIgnore;
    private CheckedTextView remindCheckBox;

    public NotificationDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayoutId(mActivity, "com_dorvolin_dialog_notification"), null);

        getWindow().setContentView(view);

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = DisplayUtil.dp2px(mActivity, 335);
        params.height = DisplayUtil.dp2px(mActivity, 258);


        getWindow().setAttributes(params);

        btnOpenNotification = view.findViewById(ResourceUtil2.getViewId(mActivity, "btn_open_notification"));
        btnIgnore = view.findViewById(ResourceUtil2.getViewId(mActivity, "btn_ignore"));
        remindCheckBox = view.findViewById(ResourceUtil2.getViewId(mActivity, "ctv_remind"));

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // A CheckedTextView does not toggle itself when clicked, so the listener flips the state
        // and saves the new value at once; for example, an unchecked box becomes checked and true
        // is stored.
        remindCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = !remindCheckBox.isChecked();
                remindCheckBox.setChecked(isCheck);
                ConfigUtils.setNotificationRemind(mActivity, isCheck);
            }
        });
    }

    @Override
    protected void initListener() {
        btnOpenNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is opened before the dialog closes; the remind flag keeps
                // whatever the last toggle stored.
                NotificationSettings.openSettings(mActivity);
                dismiss();
            }
        });

        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current check state again, so the stored value matches the box as the
                // dialog closes.
                ConfigUtils.setNotificationRemind(mActivity, remindCheckBox.isChecked());
                dismiss();
            }
        });
    }
}
