/*
 * Shows the remaining trial time while the user is not yet verified and offers two ways on:
 * certification, or carrying on playing. It reads everything from its host, which must be a
 * CertificationActivity; the cast in initData fails with any other host.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;

/**
 * Game experience: the trial time left, with the way to certification; playing on while time is left.
 */
public class GameExperienceFragment extends BaseFragment {
    private CertificationActivity host;

    @Override
    protected int getLayoutRes() {
        return ResourceUtil2.getLayoutId(mContext, "com_dorvolin_fragment_game_experience");
    }

    @Override
    protected void initData() {
        host = (CertificationActivity) getActivity();
    }

    @Override
    protected void initViews() {
        // A message from the host takes precedence. Without one, a default is built, so a play
        // time of 30 gives a red 30 in the text, rendered through Html.fromHtml.
        String message = host.getExperienceMsg();
        if (TextUtils.isEmpty(message)) {
            message = "您尚未实名认证，剩余可试玩时长：<font color='red'>" + host.getPlayTime() + "</font>分钟";
        }
        ((TextView) findView("tv_msg")).setText(Html.fromHtml(message));
        // With 0 or fewer minutes left, only the verify button remains.
        findView("btn_experience").setVisibility(host.getPlayTime() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        findView("btn_verify").setOnClickListener(this);
        findView("btn_experience").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than verify is treated as play on: the host is marked as handled and
        // closed.
        if (v.getId() == ResourceUtil2.getViewId(mContext, "btn_verify")) {
            host.showCertification(host.isForce());
        } else {
            host.setHandled(true);
            finishActivity();
        }
    }

    @Override
    public String getPageName() {
        return "游戏体验";
    }
}
