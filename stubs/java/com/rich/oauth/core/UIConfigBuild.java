// Stand-in for the carrier one-tap login SDK (com.rich.oauth): the login page look, built with UIConfigBuild.Builder.
package com.rich.oauth.core;

/** The settings of the carrier login page; this stand-in only keeps them. */
public class UIConfigBuild {

    private final Builder builder;

    private UIConfigBuild(Builder builder) {
        this.builder = builder;
    }

    /** Every setter stores its value and returns this builder. */
    public static class Builder {
        private int oauthLogo;
        private int rootBg;
        private int navBgColor;
        private String navText;
        private int navBack;
        private int navTextColor;
        private int loginBtnBg;
        private String loginBtnText;
        private int loginBtnWidth;
        private int loginBtnHight;
        private int loginBtnTextColor;
        private String switchText;
        private int switchTextColor;
        private boolean switchIsHide;
        private String protocolName;
        private String protocolUrl;
        private boolean protocolSelected;
        private int privacyColor;
        private int privacyTextColor;

        public Builder() {
        }

        public Builder setOauthLogo(int resId) {
            this.oauthLogo = resId;
            return this;
        }

        public Builder setRootBg(int resId) {
            this.rootBg = resId;
            return this;
        }

        public Builder setNavBgColor(int color) {
            this.navBgColor = color;
            return this;
        }

        public Builder setNavText(String text) {
            this.navText = text;
            return this;
        }

        public Builder setNavBack(int resId) {
            this.navBack = resId;
            return this;
        }

        public Builder setNavTextColor(int color) {
            this.navTextColor = color;
            return this;
        }

        public Builder setLoginBtnBg(int resId) {
            this.loginBtnBg = resId;
            return this;
        }

        public Builder setLoginBtnText(String text) {
            this.loginBtnText = text;
            return this;
        }

        public Builder setLoginBtnWidth(int width) {
            this.loginBtnWidth = width;
            return this;
        }

        public Builder setLoginBtnHight(int height) {
            this.loginBtnHight = height;
            return this;
        }

        public Builder setLoginBtnTextColor(int color) {
            this.loginBtnTextColor = color;
            return this;
        }

        public Builder setSwitchText(String text) {
            this.switchText = text;
            return this;
        }

        public Builder setSwitchTextColor(int color) {
            this.switchTextColor = color;
            return this;
        }

        public Builder setSwitchIsHide(boolean hide) {
            this.switchIsHide = hide;
            return this;
        }

        public Builder setProtocol(String name, String url) {
            this.protocolName = name;
            this.protocolUrl = url;
            return this;
        }

        public Builder setProtocolSelected(boolean selected) {
            this.protocolSelected = selected;
            return this;
        }

        public Builder setPrivacyColor(int protocolColor, int textColor) {
            this.privacyColor = protocolColor;
            this.privacyTextColor = textColor;
            return this;
        }

        public UIConfigBuild build() {
            return new UIConfigBuild(this);
        }
    }
}
