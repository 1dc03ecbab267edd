/*
 * Real-name form hosted by CertificationActivity or PayActivity. The arguments decide whether the
 * close button shows (isForce) and whether success resumes a payment (isRecharge). Submit posts
 * the trimmed name and ID number. Success runs onVerified, which records the result in
 * preferences, marks the host activity as handled and notifies CertificationActivity's static
 * callback. It then either resumes the pay flow or closes the page.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorvolin.live.util.ResourceUtil2;
import com.dorvolin.live.util.ToastUtil;
import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.callback.ActionCallback;
import com.dorvolin.sdk.constants.SdkConstants.ApiUrls;
import com.dorvolin.sdk.constants.SdkConstants.PrefKeys;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.net.model.request.BaseRequest;
import com.dorvolin.sdk.net.model.response.BaseResponse;
import com.dorvolin.sdk.net.task.HttpTask;
import com.dorvolin.sdk.utils.ConfigUtils;

/**
 * Real-name certification: name and id-card number go to the server; once verified the caller goes on.
 */
public class CertificationFragement extends BaseFragment {
    private boolean isForce;
    private boolean isRecharge;
    private EditText nameInput;
    private EditText idCardInput;

    @Override
    protected int getLayoutRes() {
        return ResourceUtil2.getLayoutId(mContext, "com_dorvolin_fragment_certification");
    }

    @Override
    protected void initData() {
        // Missing arguments become an empty Bundle, so both flags default to false: closable, and
        // no payment resumed.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        isForce = args.getBoolean(CertificationActivity.EXTRA_IS_FORCE);
        isRecharge = args.getBoolean(CertificationActivity.EXTRA_IS_RECHARGE);
    }

    @Override
    protected void initViews() {
        nameInput = (EditText) findView("et_name");
        idCardInput = (EditText) findView("et_idcard");
        // With isForce the close button is hidden, so the user can only leave by passing
        // verification.
        findView("tv_close").setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initListeners() {
        findView("btn_submit").setOnClickListener(this);
        findView("tv_close").setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The resource ID is resolved by name at click time; every other clicked view, which is
        // only btn_submit here, goes on to submission.
        if (v.getId() == ResourceUtil2.getViewId(mContext, "tv_close")) {
            finishActivity();
            return;
        }
        String name = nameInput.getText().toString().trim();
        String idCard = idCardInput.getText().toString().trim();
        // Checked after trimming, so input made only of spaces counts as empty and sends no
        // request.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtil.showActivityToast(getActivity(), "请输入姓名和身份证号");
            return;
        }
        BaseRequest request = new BaseRequest(mContext, ApiUrls.VERIFY_IDCARD_URL)
                .put("real_name", name)
                .put("idcard", idCard);
        HttpTask.post(mContext, request, new HttpTask.Parser() {
            @Override
            public BaseResponse parse(String body) {
                return new BaseResponse(body);
            }
        }, new ActionCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Any response the server accepts counts as verified; this fragment does no
                // further check of the body.
                onVerified();
            }

            @Override
            public void onError(int code, String message) {
                // The server's error message is shown as is, and the form stays open for another
                // try.
                ToastUtil.showActivityToast(getActivity(), message);
            }
        });
    }

    private void onVerified() {
        // Stored as 1 in the SDK preferences before anyone is notified, so code the callback
        // triggers already sees the user as verified.
        ConfigUtils.getPreferences(mContext).edit().putInt(PrefKeys.IS_VERIFIED, 1).apply();
        ToastUtil.showActivityToast(getActivity(), "实名认证成功");
        if (getActivity() instanceof CertificationActivity) {
            ((CertificationActivity) getActivity()).setHandled(true);
        }
        if (CertificationActivity.getCallback() != null) {
            CertificationActivity.getCallback().onSuccess();
        }
        // The payment resumes only when both hold: the form came from a recharge and its host is
        // PayActivity. This fragment is removed first so the pay flow is not drawn under it. Every
        // other case finishes the activity.
        if (isRecharge && getActivity() instanceof PayActivity) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ((PayActivity) getActivity()).startPayFromIntent();
        } else {
            finishActivity();
        }
    }

    @Override
    public String getPageName() {
        return "实名认证";
    }
}
