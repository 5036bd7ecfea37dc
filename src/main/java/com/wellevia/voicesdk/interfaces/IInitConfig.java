package com.wellevia.voicesdk.interfaces;

/**
 * Settings handed to OneVoiceSDK.setPlatform; each platform has its own kind (GMEInitConfig).
 */
public interface IInitConfig {
}
