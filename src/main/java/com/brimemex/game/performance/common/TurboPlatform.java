/*
 * Lists supported performance platforms; the enum holds a single constant.
 */
package com.brimemex.game.performance.common;

/**
 * 游超平台枚举
 */

public enum TurboPlatform {

    VIVO,
}
