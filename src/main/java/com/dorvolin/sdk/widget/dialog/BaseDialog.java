/*
 * Gives the SDK's dialogs a common base. The constructors keep the host Activity and drop the
 * title bar. onCreate then hands off to initView and then initListener. Subclasses look up views
 * by resource name rather than by id.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.dorvolin.live.util.ResourceUtil2;

/**
 * Base class of the SDK's dialogs: initView and initListener run once, when the dialog is first
 * shown.
 */
public abstract class BaseDialog extends Dialog {
    protected Activity mActivity;

    /**
     * The default dialog theme's background is inset on each side; a transparent one lets the
     * layout fill the window.
     */
    public BaseDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // requestWindowFeature must be called before any content is set, which is why it sits in
        // the constructor rather than in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public BaseDialog(Activity activity, int theme) {
        // With an explicit theme the background is left to that theme.
        super(activity, theme);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs first so that the listeners attached in initListener find their views.
        initView();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected View findViewByName(View root, String name) {
        // Resolves the id for name through ResourceUtil2.getViewId and searches root for it;
        // findViewById returns null if no view has that id.
        return root.findViewById(ResourceUtil2.getViewId(getContext(), name));
    }
}
