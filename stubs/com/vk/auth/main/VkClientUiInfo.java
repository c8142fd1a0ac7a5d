// Stand-in for the VK SDK's com.vk.auth.main.VkClientUiInfo (only the members this project calls).
package com.vk.auth.main;

import android.graphics.drawable.Drawable;

public class VkClientUiInfo {
    public final Drawable icon;
    public final String appName;

    public VkClientUiInfo(Drawable icon, String appName) {
        this.icon = icon;
        this.appName = appName;
    }
}
