/*
 * Routes app logging through one shared ILog, tagging every message with a single static tag and
 * gating output with the log switch. logJson reparses a JSON string and logs it pretty-printed at
 * debug level.
 */
package com.wellevia.gateway.core.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.wellevia.log.ILog;
import com.wellevia.log.LogFactory;

public class LogUtil2 {

    /**
     * Shared by all methods and null until setTag is called.
     */
    private static String tag;

    private static final ILog logger = LogFactory.createLog(1);

    public static void enableLog(boolean enabled) {
        logger.setLogSwitch(enabled);
    }

    public static void setTag(String tag) {
        LogUtil2.tag = tag;
    }

    public static void debug(String str) {
        logger.d(tag, str);
    }

    public static void error(String str) {
        logger.e(tag, str);
    }

    public static void logJson(String str) {
        try {
            JsonParser parser = new JsonParser();
            JsonElement json = parser.parse(str);

            // serializeNulls keeps members whose value is JSON null, so {"a":null} still prints
            // "a": null.
            Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            logger.d(tag, gson.toJson(json));
        } catch (JsonSyntaxException jse) {
            // Malformed JSON is reported at error level with the parser's message instead of being
            // thrown.
            logger.e(tag, "{json异常:" + jse.getMessage() + "}");
        }
    }
}
