package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

/** Stand-in for the one-tap auth SDK's extra layout on the auth page, which the stand-in does not draw. */
public class AuthRegisterXmlConfig {

    public static class Builder {
        /**
         * Ignores the layout and the delegate; nothing is inflated.
         */
        public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
            return this;
        }

        public AuthRegisterXmlConfig build() {
            return new AuthRegisterXmlConfig();
        }
    }
}
