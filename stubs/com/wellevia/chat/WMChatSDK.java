/*
 * Stand-in for the VIP customer-service chat library (com.wellevia.chat), which Maven Central
 * doesn't serve: the Activity SDK only checks that it is packaged (ChatApi.init loads it by name)
 * before it drives the service through com.wanmei.vipimsdk.
 */
package com.wellevia.chat;

public final class WMChatSDK {
    private WMChatSDK() {
    }
}
