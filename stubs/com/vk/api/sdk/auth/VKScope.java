/*
 * Stand-in for the VK Android SDK's VKScope: the permissions a login asks for.
 */
package com.vk.api.sdk.auth;

/**
 * Only two scopes, unlike the VK SDK's VKScope, which lists many more.
 */
public enum VKScope {
    WALL, PHOTOS
}
