package com.mobile.auth.gatewayauth.ui;

import android.view.View;

/** Stand-in for the one-tap auth SDK's hook on the extra layout's view. */
public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
