/*
 * Builds the emoji list of one folder and fills the static name-to-path map that pathOf reads, so
 * EmotionTextParser can resolve a [name] only after parseEmotions has seen its file.
 */
package com.wellevia.activity.panel.view.panel.emotion;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads the emoji of an unpacked pack: its image files in name order. */
public class EmotionParser {
    /**
     * Shared by every folder parsed and guarded by its own lock; a later file with the same name
     * replaces the earlier path.
     */
    private static final Map<String, String> known = new HashMap<>();

    public static List<EmotionInfo> parseEmotions(String dir) {
        List<EmotionInfo> list = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return list;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
            if (file.isFile() && (ext.equals("png") || ext.equals("gif") || ext.equals("jpg") || ext.equals("webp"))) {
                // dot is at least 0 here, since a listed extension needs a dot: 'smile.PNG' gives
                // the name 'smile'.
                EmotionInfo info = new EmotionInfo(name.substring(0, dot), file.getAbsolutePath());
                list.add(info);
                synchronized (known) {
                    known.put(info.name, info.path);
                }
            }
        }
        return list;
    }

    /** The image of an emoji read so far, or null. */
    static String pathOf(String name) {
        synchronized (known) {
            return known.get(name);
        }
    }
}
