/*
 * Specializes IntentShareHandler only by its log tag and the target package it returns, here the
 * LINE Android app.
 */
package com.wellevia.global.share.line;

import com.wellevia.global.share.factory.IntentShareHandler;

public class LineSharePlatform extends IntentShareHandler {
    @Override
    protected String getLogTag() {
        return "LineSharePlatform--";
    }

    @Override
    protected String getTargetPackage() {
        return "jp.naver.line.android";
    }

}
