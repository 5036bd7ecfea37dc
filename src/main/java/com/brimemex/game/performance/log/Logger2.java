/*
 * Logging contract used by PerfLog, where each method takes a tag, a message format string and
 * optional format arguments.
 */
package com.brimemex.game.performance.log;

/**
 * 日志处理器接口
 */

public interface Logger2 {

    void info(String tag, String message, Object... args);
    void error(String tag, String message, Object... args);
    void errorWithThrowable(String tag, Throwable throwable, String message, Object... args);
    void debug(String tag, String message, Object... args);
}
