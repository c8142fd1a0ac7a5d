// Stand-in for the VK SDK's com.vk.api.sdk.auth.VKScope (only the members this project calls).
package com.vk.api.sdk.auth;

/**
 * Only two of the VK SDK's scopes are defined here.
 */
public enum VKScope {
    WALL,
    PHOTOS
}
