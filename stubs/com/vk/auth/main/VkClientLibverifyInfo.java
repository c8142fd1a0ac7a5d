// Stand-in for the VK SDK's com.vk.auth.main.VkClientLibverifyInfo (only the members this project calls).
package com.vk.auth.main;

public class VkClientLibverifyInfo {
    public static final Companion Companion = new Companion();

    public static class Companion {
        public VkClientLibverifyInfo disabled() {
            return new VkClientLibverifyInfo();
        }
    }
}
