/*
 * Names two phone readings, the current temperature and the overheating threshold it is compared
 * against, each with a string code.
 */
package com.brimemex.game.performance.common;

public enum PhoneInfoType {
    /**
     * 手机当前温度
     */
    TEMP("1"),
    /**
     * 手机当前性能划档阈值
     * 当温度低于该阈值时，表示手机当前处于正常状态，高于该阈值时，手机处于过热
     */
    CPU_LIMIT("2");

    private String vivoValue;

    PhoneInfoType(String vivoValue) {
        this.vivoValue = vivoValue;
    }

    public String getVivoValue() {
        return vivoValue;
    }
}
