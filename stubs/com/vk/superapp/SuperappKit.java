// Stand-in for the VK SDK's com.vk.superapp.SuperappKit: keeps its configuration.
package com.vk.superapp;

public class SuperappKit {
    private static SuperappKitConfig config;

    public static void init(SuperappKitConfig kitConfig) {
        config = kitConfig;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
