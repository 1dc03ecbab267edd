/*
 * Shows a spinning loading indicator with no buttons. initView inflates the layout, starts the
 * named animation on the circle image with a linear interpolator, and sets the view as content.
 * initListener has nothing to wire.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.live.util.ResourceUtil2;

public class LoadingDialog extends BaseDialog {

    private View loadingView;

    public LoadingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        loadingView = mActivity.getLayoutInflater().inflate(ResourceUtil2.getLayoutId(mActivity, "com_dorvolin_dialog_loading"), null);
        ImageView ivLoadingCircle = loadingView.findViewById(ResourceUtil2.getViewId(mActivity, "com_dorvolin_loading_circle"));

        Animation loadingAnimation = AnimationUtils.loadAnimation(mActivity, ResourceUtil2.getAnimId(mActivity, "com_dorvolin_loading_anim"));
        // Replaces whatever interpolator the animation resource defines, so the circle turns at a
        // constant speed.
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(linearInterpolator);

        // Clears any earlier animation on the image, so the new one starts from its beginning.
        ivLoadingCircle.clearAnimation();
        ivLoadingCircle.startAnimation(loadingAnimation);

        // Taps outside are ignored, but the back key can still cancel the dialog because it stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        setContentView(loadingView);
    }

    @Override
    protected void initListener() {

    }
}
