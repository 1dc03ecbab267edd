package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the one-tap auth SDK's page settings: each setting is kept under its name (the part
 * after "set"), in {@link #values}.
 */
public class AuthUIConfig {
    /**
     * Exposed so tests can read the settings; create() hands over the builder's own map, so later
     * setter calls on that builder change this one too.
     */
    public final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object... value) {
            // Two-argument setters store an Object[] of both values, one-argument setters the
            // boxed value: setCheckBoxWidth(20) stores 20, and setAuthPageActIn("a", "b") stores
            // {"a", "b"}. Calling a setter again overwrites the earlier value.
            values.put(name, value.length == 1 ? value[0] : value);
            return this;
        }

        public Builder setAppPrivacyColor(int base, int color) {
            return put("AppPrivacyColor", base, color);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("AppPrivacyOne", name, url);
        }

        public Builder setAuthPageActIn(String in, String out) {
            return put("AuthPageActIn", in, out);
        }

        public Builder setAuthPageActOut(String in, String out) {
            return put("AuthPageActOut", in, out);
        }

        public Builder setCheckBoxHeight(int v) {
            return put("CheckBoxHeight", v);
        }

        public Builder setCheckBoxWidth(int v) {
            return put("CheckBoxWidth", v);
        }

        public Builder setCheckedImgPath(String v) {
            return put("CheckedImgPath", v);
        }

        public Builder setDialogBottom(boolean v) {
            return put("DialogBottom", v);
        }

        public Builder setDialogHeight(int v) {
            return put("DialogHeight", v);
        }

        public Builder setDialogWidth(int v) {
            return put("DialogWidth", v);
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return put("LogBtnBackgroundPath", v);
        }

        public Builder setLogBtnHeight(int v) {
            return put("LogBtnHeight", v);
        }

        public Builder setLogBtnLayoutGravity(int v) {
            return put("LogBtnLayoutGravity", v);
        }

        public Builder setLogBtnOffsetY(int v) {
            return put("LogBtnOffsetY", v);
        }

        public Builder setLogBtnText(String v) {
            return put("LogBtnText", v);
        }

        public Builder setLogBtnWidth(int v) {
            return put("LogBtnWidth", v);
        }

        public Builder setLogoHeight(int v) {
            return put("LogoHeight", v);
        }

        public Builder setLogoImgPath(String v) {
            return put("LogoImgPath", v);
        }

        public Builder setLogoOffsetY(int v) {
            return put("LogoOffsetY", v);
        }

        public Builder setLogoWidth(int v) {
            return put("LogoWidth", v);
        }

        public Builder setNavColor(int v) {
            return put("NavColor", v);
        }

        public Builder setNavHidden(boolean v) {
            return put("NavHidden", v);
        }

        public Builder setNumFieldOffsetY(int v) {
            return put("NumFieldOffsetY", v);
        }

        public Builder setNumberColor(int v) {
            return put("NumberColor", v);
        }

        public Builder setNumberLayoutGravity(int v) {
            return put("NumberLayoutGravity", v);
        }

        public Builder setNumberSize(int v) {
            return put("NumberSize", v);
        }

        public Builder setPageBackgroundPath(String v) {
            return put("PageBackgroundPath", v);
        }

        public Builder setPrivacyOffsetY_B(int v) {
            return put("PrivacyOffsetY_B", v);
        }

        public Builder setPrivacyState(boolean v) {
            return put("PrivacyState", v);
        }

        public Builder setProtocolGravity(int v) {
            return put("ProtocolGravity", v);
        }

        public Builder setSloganHidden(boolean v) {
            return put("SloganHidden", v);
        }

        public Builder setStatusBarHidden(boolean v) {
            return put("StatusBarHidden", v);
        }

        public Builder setSwitchAccText(String v) {
            return put("SwitchAccText", v);
        }

        public Builder setSwitchAccTextColor(int v) {
            return put("SwitchAccTextColor", v);
        }

        public Builder setSwitchAccTextSize(int v) {
            return put("SwitchAccTextSize", v);
        }

        public Builder setSwitchOffsetY(int v) {
            return put("SwitchOffsetY", v);
        }

        public Builder setUncheckedImgPath(String v) {
            return put("UncheckedImgPath", v);
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return put("VendorPrivacyPrefix", v);
        }

        public Builder setVendorPrivacySuffix(String v) {
            return put("VendorPrivacySuffix", v);
        }

        public Builder setWebNavColor(int v) {
            return put("WebNavColor", v);
        }

        /**
         * Nothing is checked or copied here.
         */
        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
