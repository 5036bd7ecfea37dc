/*
 * Keeps one replacement map per locale tag, in insertion order. put stores the caller's map
 * reference and replaces any earlier map for that locale.
 */
package com.wellevia.global.core.update;

import java.util.LinkedHashMap;
import java.util.Map;

class StringMapStore implements ResStringStore {

    private Map<String, Map<String, String>> map = new LinkedHashMap<>();

    @Override
    public void put(String locale, Map<String, String> replacements) {
        map.put(locale, replacements);
    }

    @Override
    public String get(String locale, String string) {
        // A missing locale and a missing name both give null, so the caller falls back to the
        // normal resources.
        if (map.containsKey(locale) && map.get(locale).containsKey(string)) {
            return map.get(locale).get(string);
        }
        return null;
    }

    @Override
    public void clear() {
        map.clear();
    }

}
