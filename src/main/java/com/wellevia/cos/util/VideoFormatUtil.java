package com.wellevia.cos.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoFormatUtil {
    private static final List<String> SUPPORTED = Arrays.asList("mp4", "mov", "m4v", "3gp", "avi", "mkv", "flv", "wmv", "webm", "ts");

    /** Whether the path's extension is a video container the storage takes. */
    public static boolean isSupportedVideo(String path) {
        int dot = path.lastIndexOf('.');
        // Matching ignores case, so "MP4" counts. A path with no dot, or a dot only in a folder
        // name such as "dir.v/file", gives false.
        return dot >= 0 && SUPPORTED.contains(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
