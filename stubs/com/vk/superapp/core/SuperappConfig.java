// Stand-in for the VK SDK's com.vk.superapp.core.SuperappConfig (only the members this project calls).
package com.vk.superapp.core;

public class SuperappConfig {
    public static class AppInfo {
        public final String appName;
        public final String appId;
        public final String appVersion;

        /**
         * clientSecret and installReferrer are dropped here, while the VK SDK's AppInfo keeps
         * them.
         */
        public AppInfo(String appName, String appId, String appVersion, String clientSecret, String installReferrer) {
            this.appName = appName;
            this.appId = appId;
            this.appVersion = appVersion;
        }
    }
}
