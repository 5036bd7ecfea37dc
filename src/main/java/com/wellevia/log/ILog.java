package com.wellevia.log;

/**
 * A logger whose output can be switched on and off.
 */
public interface ILog {

    /**
     * In the LogFactory loggers, d and e write nothing while the switch is off.
     */
    void setLogSwitch(boolean enabled);

    void d(String tag, String msg);

    void e(String tag, String msg);
}
