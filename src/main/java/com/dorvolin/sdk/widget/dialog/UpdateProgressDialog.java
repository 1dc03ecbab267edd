/*
 * Shows download progress as a bar and percentage text in a short, dimmed window. Its width
 * depends on orientation, and its height is always 40 dp. initView sets the bar's max to 100, and
 * callers pass a fraction between 0 and 1 through setProgress, which updates the bar and the text.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.DisplayUtil;

public class UpdateProgressDialog extends BaseDialog {

    private TextView progressText;
    private ProgressBar progressBar;

    public UpdateProgressDialog(Activity activity) {
        super(activity, ResourceUtil2.getStyleId(activity, "com_dorvolin_dim_enable_dialog_style"));
    }

    @Override
    protected void initView() {
        View view = LayoutInflater.from(mActivity).inflate(ResourceUtil2.getLayoutId(mActivity, "com_dorvolin_dialog_update_progress"), null);

        getWindow().setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int screenWidth = DisplayUtil.getScreenWidth(mActivity);
        // Wider than tall counts as landscape. Example: a 2400×1080 screen gives a width of 1200;
        // a 1080×2400 screen gives 1080*9/10 = 972. The multiply comes first so that integer
        // division doesn't turn 9/10 into 0.
        if (screenWidth > DisplayUtil.getScreenHeight(mActivity)) {
            //横屏
            params.width = screenWidth / 2;
            params.height = DisplayUtil.dp2px(mActivity, 40);
        } else {
            //竖屏
            params.width = screenWidth * 9 / 10;
            params.height = DisplayUtil.dp2px(mActivity, 40);
        }

        getWindow().setAttributes(params);
        progressText = (TextView) findViewByName(view, "tv_progress");
        progressBar = (ProgressBar) findViewByName(view, "pb");
        progressBar.setMax(100);

        // Dims the screen behind at 0.7, darker than the 0.5 used by ExitDialog.
        getWindow().setDimAmount(0.7f);
    }

    /**
     * 设置下载再进度
     *
     * @param progress 0 ~ 1
     */
    public void setProgress(float progress) {
        // Scales the fraction to a percentage: 0.4567 becomes 45.67, the cast puts 45 on the bar,
        // and the text reads "45.67%".
        float curProgress = progress * 100;
        progressBar.setProgress((int) curProgress);
        progressText.setText(String.format("%.2f", curProgress) + "%");
    }

    /**
     * Replaces the max of 100 set in initView; setProgress still scales its input by 100.
     */
    public void setMax(int max) {
        progressBar.setMax(max);
    }

    @Override
    protected void initListener() {

    }
}
