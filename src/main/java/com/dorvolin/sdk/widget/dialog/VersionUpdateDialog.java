/*
 * Offers an app update with HTML release notes, an update button and a close control. The
 * constructor stores the download URL, save path, force flag, login ID and notes. initView renders
 * the notes and hides the close control when the update is forced. Update opens an
 * UpdateProgressDialog, starts the download and reports "update"; Close reports "cancel" and
 * closes the dialog. Back and outside taps are off, so a forced update leaves only the update
 * button. show() resizes the window to the content's measured size.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.utils.ApkDownloader;
import com.dorvolin.sdk.utils.DownloadManager;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.ToastUtil;
import com.dorvolin.sdk.module.login.LoginManager;
import com.dorvolin.sdk.receiver.DownloadReceiver;

public class VersionUpdateDialog extends BaseDialog {

    private View rootView;
    private Button updateButton;
    private View closeView;
    private TextView contentText;

    private String mUrl;
    private String savePath;

    /**
     * Sent with every reportUpdateAction call, for both the update and cancel actions.
     */
    private String loginId;

    /**
     * true 强制更新
     */
    private boolean forceUpdate;
    /**
     * Treated as HTML; when null or empty, tv_content keeps its layout text.
     */
    private String updateContent;

    public VersionUpdateDialog(Activity activity, String url, String savePath, boolean forceUpdate, String loginId, String updateContent) {
        super(activity);
        mUrl = url;
        this.savePath = savePath;
        this.forceUpdate = forceUpdate;
        this.loginId = loginId;
        this.updateContent = updateContent;
    }


    @Override
    protected void initView() {
        rootView = LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayoutId(mActivity, "com_dorvolin_dialog_version_update"), null);
        getWindow().setContentView(rootView);

        updateButton = rootView.findViewById(ResourceUtil2.getViewId(mActivity, "btn_update"));
        closeView = rootView.findViewById(ResourceUtil2.getViewId(mActivity, "tv_close"));
        contentText = rootView.findViewById(ResourceUtil2.getViewId(mActivity, "tv_content"));

        if (!TextUtils.isEmpty(updateContent)) {
            // Html.FROM_HTML_MODE_COMPACT exists only from API 24, so older systems use the
            // single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= 24) {
                contentText.setText(Html.fromHtml(updateContent, Html.FROM_HTML_MODE_COMPACT));
            } else {
                contentText.setText(Html.fromHtml(updateContent));
            }
        }

        // When the update is forced the close control is hidden, and with cancel and outside-tap
        // disabled below, only the update button remains.
        if (forceUpdate) {
            //强制更新，
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void initListener() {
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each tap creates a new progress dialog; this dialog is not dismissed, so it
                    // stays open beneath the progress dialog.
                    final UpdateProgressDialog progressDialog = new UpdateProgressDialog(mActivity);
                    progressDialog.show();
                    // Progress arrives as a 0–1 fraction and goes straight to setProgress. On
                    // success the progress dialog closes and the APK at the returned path is
                    // installed; on failure the message is logged and shown in a toast.
                    DownloadManager.download(mActivity, mUrl, savePath, new ApkDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String path) {
                            progressDialog.dismiss();
                            DownloadReceiver.installApk(mActivity, path);
                        }

                        @Override
                        public void onFail(String message) {
                            Logger.e("下载失败：" + message);
                            progressDialog.dismiss();
                            ToastUtil.showActivityToast(mActivity, "下载失败：" + message);
                        }

                        @Override
                        public void onProgress(float progress) {
                            progressDialog.setProgress(progress);
                        }
                    });
                    // The report is sent right after the download starts, not after it finishes,
                    // and both callbacks are empty, so its result is ignored.
                    LoginManager.getInstance().reportUpdateAction(mActivity, loginId, "update", new ActionCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {

                        }

                        @Override
                        public void onError(int code, String message) {

                        }
                    });
                } catch (Exception e) {
                    // If creating the progress dialog or starting the download throws, this dialog
                    // closes, even when the update is forced.
                    e.printStackTrace();
                    dismiss();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports "cancel" and then closes the dialog at once, without waiting for or
                // checking the report's result.
                LoginManager.getInstance().reportUpdateAction(mActivity, loginId, "cancel", new ActionCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onError(int code, String message) {

                    }
                });
                dismiss();
            }
        });
    }


    @Override
    public void show() {
        super.show();
        // The display metrics are only logged and do not affect the size.
        DisplayMetrics activityDisplayMetrics = mActivity.getResources().getDisplayMetrics();
        Logger.e("sswl","--> activityDisplayMetrics.density = " + activityDisplayMetrics.density + " ,activityDisplayMetrics.densityDpi = " + activityDisplayMetrics.densityDpi + " activityDisplayMetrics.scaledDensity =" + activityDisplayMetrics.scaledDensity);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Same as ParamDialog: an UNSPECIFIED measure gives the natural content size, which
        // becomes the window size.
        rootView.measure(0, 0);

        params.width = rootView.getMeasuredWidth();
        params.height = rootView.getMeasuredHeight();

        getWindow().setAttributes(params);
        Logger.e("sswl","--> params.width = " + params.width + " ,params.height = " + params.height);
    }
}
