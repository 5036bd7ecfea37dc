/*
 * Intent-based handler that restricts the ACTION_SEND intent to one fixed package and tags its log
 * lines.
 */
package com.wellevia.global.share.discord;

import com.wellevia.global.share.factory.IntentShareHandler;

public class DiscordSharePlatform extends IntentShareHandler {

    @Override
    protected String getLogTag() {
        return "DiscordSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "com.discord";
    }
}
