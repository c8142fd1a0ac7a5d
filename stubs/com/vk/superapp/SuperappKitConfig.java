// Stand-in for the VK SDK's com.vk.superapp.SuperappKitConfig (only the members this project calls).
package com.vk.superapp;

import android.app.Application;

import com.vk.auth.main.VkClientLibverifyInfo;
import com.vk.auth.main.VkClientUiInfo;
import com.vk.superapp.core.SuperappConfig;

public class SuperappKitConfig {
    final String clientSecret;
    final SuperappConfig.AppInfo appInfo;

    SuperappKitConfig(String clientSecret, SuperappConfig.AppInfo appInfo) {
        this.clientSecret = clientSecret;
        this.appInfo = appInfo;
    }

    public static class Builder {
        private String clientSecret;
        private SuperappConfig.AppInfo appInfo;

        public Builder(Application application) {
        }

        public Builder setAuthModelData(String clientSecret, VkClientLibverifyInfo libverifyInfo) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * These arguments are ignored here, as are those of setLegalInfoLinks and setUseCodeFlow,
         * while the VK SDK builder keeps them in the config.
         */
        public Builder setAuthUiManagerData(VkClientUiInfo uiInfo, boolean useDarkTheme) {
            return this;
        }

        public Builder setLegalInfoLinks(String serviceUserAgreement, String servicePrivacyPolicy, String serviceSupport) {
            return this;
        }

        public Builder setApplicationInfo(SuperappConfig.AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setUseCodeFlow(boolean useCodeFlow) {
            return this;
        }

        public SuperappKitConfig build() {
            return new SuperappKitConfig(clientSecret, appInfo);
        }
    }
}
