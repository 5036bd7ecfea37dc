package com.wellevia.activity.utils;

import java.util.Locale;

public class SizeFormatter {

    /** Bytes as B, KB, MB or GB with two decimals. */
    public static String format(long size) {
        // Values under 1024, negative ones too, are shown as whole bytes.
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size;
        int unit = -1;
        // Stops at GB: 1536 gives "1.50KB", and 5 TB gives "5120.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
