/* Stand-in for the VK Android SDK's permission scopes. */
package com.vk.api.sdk.auth;

public enum VKScope {
    EMAIL, FRIENDS, OFFLINE
}
