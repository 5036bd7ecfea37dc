/*
 * Specializes IntentShareHandler only by its log tag and the target package it returns, here the
 * VK Android app.
 */
package com.wellevia.global.share.vk;

import com.wellevia.global.share.factory.IntentShareHandler;

public class VkSharePlatform extends IntentShareHandler {

    @Override
    protected String getLogTag() {
        return "VkSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "com.vkontakte.android";
    }
}
