/*
 * A log entry whose message, level and type are set only in the constructor. toString gives the
 * text that LogFileWriter appends for each line.
 */
package com.brimemex.tool.console.model;

public class LogRecord {

    private String message;
    private String level;
    private String type;

    public LogRecord(String msg, String level, String type) {
        this.message = msg;
        this.level = level;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Log='" + message + "', Level='" + level + "', Type='" + type + "'";
    }

    public String getMessage() {
        return message;
    }

    public String getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }
}
