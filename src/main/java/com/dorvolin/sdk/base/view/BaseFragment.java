/*
 * Base fragment that inflates a layout chosen by the subclass, looks up views and strings by
 * resource name through ResourceUtil2, and passes navigation on to the host's support
 * FragmentManager or BaseActivity. onCreateView sets mContext, inflates the layout and wires a
 * hidden tap gesture. It then calls initData, initViews and initListeners in that order, so all
 * three can use mView and mContext. onResume and onPause report getPageName to TalkingDataTracker,
 * and the font scale is reset to the default when it differs from 1.
 */
package com.dorvolin.sdk.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.live.TalkingDataTracker;
import com.dorvolin.sdk.utils.ActivityUtil;
import com.dorvolin.live.util.Logger;
import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.ToastUtil;
import com.dorvolin.sdk.widget.dialog.ParamDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public Context mContext;
    protected View mView;
    /**
     * Defaults to true. It is only stored and returned here.
     */
    private boolean interactive = true;


    /**
     * Shared by the logo and title listeners, so taps on either view count toward the same
     * sequence.
     */
    private int clickCount = 0;
    private long lastClickTime = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Failures are printed and ignored, so the view is still created.
            ActivityUtil.setup(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must be set before the lookups below, because getContext is overridden to return this
        // field.
        mContext = getActivity();
        mView = inflater.inflate(getLayoutRes(), container, false);
        //隐藏功能
        View imageView = mView.findViewById(ResourceUtil2.getViewId(getContext(), "iv_logo"));
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // A gap of more than 2000 ms restarts the count at 0, and the first tap always
                    // lands there because lastClickTime starts at 0. The count reaches 8, opening
                    // ParamDialog and resetting to 0, on the ninth tap when every gap is at most
                    // 2000 ms.
                    if (currentTime - lastClickTime > 2000) {
                        clickCount = 0;
                    } else {
                        clickCount++;
                        if (clickCount >= 8) {
                            clickCount = 0;
                            ParamDialog paramDialog = new ParamDialog(getActivity());
                            paramDialog.show();
                        }
                    }
                    lastClickTime = currentTime;
                }
            });
        }
        View title = mView.findViewById(ResourceUtil2.getViewId(getContext(), "tv_title"));
        if (title != null) {
            // The same counting as the logo listener, using the same shared fields.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 2000) {
                        clickCount = 0;
                    } else {
                        clickCount++;
                        if (clickCount >= 8) {
                            clickCount = 0;
                            ParamDialog paramDialog = new ParamDialog(getActivity());
                            paramDialog.show();
                        }
                    }
                    lastClickTime = currentTime;
                }
            });
        }
        // The subclass hooks run only after mView exists.
        initData();
        initViews();
        initListeners();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resets the resources only when the new font scale is not the default 1; the returned
        // resources are not used here.
        if (newConfig.fontScale != 1) {//非默认值
            getResourcesWithDefaultFontScale();
        }
        super.onConfigurationChanged(newConfig);
    }

    public Resources getResourcesWithDefaultFontScale() {
        // super.getResources needs the fragment to be attached to an activity.
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        if (config.fontScale != 1) {//非默认值
            // A default Configuration has font scale 1, so after the update, text sizes no longer
            // follow the system font setting.
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults(); //设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Resolves the id through mContext, so it works only after onCreateView has run.
     */
    public View findView(String resourcesName) {
        int id = ResourceUtil2.getViewId(mContext, resourcesName);
        return mView.findViewById(id);
    }

    public String getString(String resourcesName) {
        return ResourceUtil2.getString(mContext, resourcesName);
    }

    public View findViewIn(String name, View view) {
        return view.findViewById(ResourceUtil2.getViewId(mContext, name));
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Context getContext() {
        // Returns the activity stored in onCreateView rather than the fragment's host context, so
        // it is null before then.
        return mContext;
    }

    public void showLayoutById(String name) {
        int id = ResourceUtil2.getViewId(mContext, name);
        ToastUtil.showLayout(getActivity(), id);
    }

    public void goBack() {
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

    /**
     * Pop the last fragment transition from the manager's fragment
     * back stack so that target the fragment is on top.
     * <br/>
     * <1>pop所有在目标fragment之后加入返回栈中的fragment
     * <br/>
     * <2>目标fragment仍处于返回栈中.
     *
     * @param name 要展示的目标fragment的屏幕名
     */
    public void popBackStackTo(String name) {
        // Flag 0 pops the entries above the named one and keeps it on the stack. The pop is
        // queued, not run at once.
        if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack(name, 0);
    }

    public boolean popBackStackInclusive(String name) {
        // Runs the pop at once and removes the named entry as well. Returns false when detached or
        // when nothing was popped.
        if (getActivity() != null)
            return getActivity().getSupportFragmentManager().popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return false;
    }

    public boolean popBackStackNow(String name) {
        // Like popBackStackTo, but runs at once and returns whether anything was popped.
        if (getActivity() != null)
            return getActivity().getSupportFragmentManager().popBackStackImmediate(name, 0);
        return false;
    }

    /**
     * start another fragment
     *
     * @param fragment the fragment to go
     * @param pageName the fragment page name you should tell me
     */
    public void startFragment(Fragment fragment, String pageName) {
        // The host must be a BaseActivity, or the cast throws. With no activity, nothing happens.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).startFragment(fragment, pageName);
    }

    /**
     * start another fragment
     *
     * @param fragment    the fragment to go
     * @param pageName    the fragment page name you should tell me
     * @param addToBackSt 是否加到回退栈
     */
    public void startFragment(Fragment fragment, String pageName, boolean addToBackSt) {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).startFragment(fragment, pageName, addToBackSt);
        else Logger.e("startFragment getActivity == null");
    }

    /**
     * judge whether need interact
     *
     * @return whether the fragment is interactive
     */
    public boolean isInteractive() {
        return interactive;
    }

    /**
     * set fragment interact
     *
     * @param interactive whether the fragment is interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * judge whether need full screen
     *
     * @return true ,fragment full screen ;otherwise, false
     */
    public boolean isFullScreen() {
        // Always false in this class; subclasses may override it.
        return false;
    }

    /**
     * return root view
     */
    public View getRootView() {
        return mView;
    }

    /**
     * get The page's page name
     */
    public abstract String getPageName();

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so each visit reports a start and an end under the same getPageName
        // value.
        TalkingDataTracker.trackPageStart(getContext(), this.getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        TalkingDataTracker.trackPageEnd(getContext(), this.getPageName());
    }
}
