/*
 * Shows a panel of identifiers (device ID, IMEI, channel ID, app ID and OAID), each with a copy
 * button, plus a button that clears SDK data. initView finds the views by name and fills every
 * value at once except OAID, which is filled when OaidManager answers. Rows for an empty IMEI or
 * OAID are hidden. initListener wires each copy button to copy the trimmed text of its matching
 * TextView and show a toast. show() then resizes the window to the content's natural size.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.callback.LoginSession;
import com.dorvolin.sdk.callback.OaidCallback;
import com.dorvolin.sdk.device.oaid.OaidManager;
import com.dorvolin.live.widget.popup.LivePlayerPopup;
import com.dorvolin.live.util.DeviceInfo;
import com.dorvolin.sdk.utils.DeviceUtils;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.sdk.utils.SdkDataCleaner;
import com.dorvolin.live.util.ToastUtil;

public class ParamDialog extends BaseDialog {
    private ImageView imageView;
    private View clearButton;
    /**
     * Text views and copy buttons are paired by row; each button copies the text of the view with
     * the same name.
     */
    private TextView deviceIdText, imeiText, channelIdText, appIdText, oaidText;
    private Button copyDeviceIdButton, copyImeiButton, copyChannelIdButton, copyAppIdButton, copyOaidButton;

    /**
     * Kept as a field because the OAID callback looks up its row inside this view, and show()
     * measures it to size the window.
     */
    private View rootView;


    public ParamDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceUtil2.getLayoutId(getContext(), "com_dorvolin_dialog_param"), null);
        getWindow().setContentView(rootView);
        // findViewByName returns a plain View, so these casts depend on the layout declaring
        // matching widget types; a mismatch throws ClassCastException here.
        deviceIdText = (TextView) findViewByName(rootView, "tv_deviceid");
        copyDeviceIdButton = (Button) findViewByName(rootView, "btn_copy_deviceid");
        imeiText = (TextView) findViewByName(rootView, "tv_imei");
        copyImeiButton = (Button) findViewByName(rootView, "btn_copy_imei");
        channelIdText = (TextView) findViewByName(rootView, "tv_channel_id");
        copyChannelIdButton = (Button) findViewByName(rootView, "btn_copy_channel_id");
        clearButton = findViewByName(rootView, "btn_clear");
        appIdText = (TextView) findViewByName(rootView, "tv_appid");
        copyAppIdButton = (Button) findViewByName(rootView, "btn_copy_appid");
        oaidText = (TextView) findViewByName(rootView, "tv_oaid");
        copyOaidButton = (Button) findViewByName(rootView, "btn_copy_oaid");


        deviceIdText.setText(DeviceInfo.getDeviceId(getContext()));

        // 获取imei  可能获取不到 可以隐藏
        String imei = DeviceInfo.getImei(getContext());
        // TextUtils.isEmpty treats null and "" the same, so either one hides the whole ll_imei row
        // instead of showing blank text.
        if (!TextUtils.isEmpty(imei)) {
            imeiText.setText(imei);
        } else {
            findViewByName(rootView, "ll_imei").setVisibility(View.GONE);
        }

        channelIdText.setText(DeviceUtils.getChannelId(getContext()));
        appIdText.setText(DeviceUtils.getAppId(getContext()));

        // OAID arrives through a callback, possibly after initView returns, so oaidText shows its
        // layout default until onSuccess sets it. An empty result or a failure hides the ll_oaid
        // row instead.
        OaidManager.getInstance().requestOaid(mActivity.getApplication(), new OaidCallback() {
            @Override
            public void onSuccess(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    findViewByName(rootView, "ll_oaid").setVisibility(View.GONE);
                } else {
                    oaidText.setText(oaid);
                }

            }

            @Override
            public void onFail(String message) {
                findViewByName(rootView, "ll_oaid").setVisibility(View.GONE);
            }
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);

    }

    @Override
    protected void initListener() {
        copyDeviceIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerPopup.copyToClipboard(mActivity, deviceIdText.getText().toString().trim());
                ToastUtil.showActivityToast(mActivity, "Device ID已复制到剪贴板");
            }
        });
        copyImeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerPopup.copyToClipboard(mActivity, imeiText.getText().toString().trim());
                ToastUtil.showActivityToast(mActivity, "IMEI已复制到剪贴板");
            }
        });
        copyChannelIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerPopup.copyToClipboard(mActivity, channelIdText.getText().toString().trim());
                ToastUtil.showActivityToast(mActivity, "channelId已复制到剪贴板");
            }
        });
        copyAppIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivePlayerPopup.copyToClipboard(mActivity, appIdText.getText().toString().trim());
                ToastUtil.showActivityToast(mActivity, "appId已复制到剪贴板");
            }
        });

        copyOaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever oaidText shows at the moment of the tap, which is still the
                // layout default if the OAID callback has not answered yet.
                LivePlayerPopup.copyToClipboard(mActivity, oaidText.getText().toString().trim());
                ToastUtil.showActivityToast(mActivity, "oaid已复制到剪贴板");
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order: clear SDK data using the application context, close the dialog, finish
                // the host activity, then notify the listener. If clearData throws, the catch
                // skips all three later steps.
                try {
                    SdkDataCleaner.clearData(getContext().getApplicationContext());
                    dismiss();
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    // sdkListener is a static field that may be unset, so the data-cleared
                    // notification only goes out when a listener exists.
                    if (LoginSession.sdkListener != null) {
                        LoginSession.sdkListener.onDataCleared();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Passing 0 for both measure specs means UNSPECIFIED with size 0, so the root reports its
        // natural size. That size then becomes the window's width and height, with no limit from
        // the screen.
        rootView.measure(0, 0);

        params.width = rootView.getMeasuredWidth();
        params.height = rootView.getMeasuredHeight();

        getWindow().setAttributes(params);
    }
}
