/*
 * Per-locale store of replacement strings keyed by entry name; PatchResources treats a null from
 * get as no replacement.
 */
package com.wellevia.global.core.update;

import java.util.Map;

interface ResStringStore {

    void put(String locale, Map<String, String> replacements);

    String get(String locale, String string);

    void clear();

}
