/*
 * Keeps its three values fixed once built, and joins them into one display line.
 */
package com.wellevia.activity.logconsole.model;

/** One line of the debug console: its text, level and module. */
public class LogEntry {
    private final String text;
    private final String level;
    private final String module;

    public LogEntry(String text, String level, String module) {
        this.text = text;
        this.level = level;
        this.module = module;
    }

    public String getText() {
        return text;
    }

    public String getLevel() {
        return level;
    }

    public String getModule() {
        return module;
    }

    @Override
    public String toString() {
        // For module "net", level "W" and text "timeout" this gives "[net][W] timeout"; a null
        // part shows as "null".
        return "[" + module + "][" + level + "] " + text;
    }
}
