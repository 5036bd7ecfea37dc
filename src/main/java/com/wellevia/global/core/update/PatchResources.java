/*
 * A Resources object that answers getString from the replacement store first and falls back to the
 * normal resources when no replacement is found. Lookups key on the current locale tag and the
 * resource entry name.
 */
package com.wellevia.global.core.update;

import android.content.res.Resources;

class PatchResources extends Resources {

    private final ResStringStore store;

    PatchResources(Resources resources, ResStringStore replacements) {
        // Sharing the original assets, display metrics and configuration keeps lookups that are
        // not patched the same as in the wrapped Resources.
        super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
        this.store = replacements;
    }

    private String lookupPatched(int id) {
        try {
            String name = getResourceEntryName(id);
            String language = LocaleHelper.currentLocale();
            return store.get(language, name);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    @Override
    public String getString(int id) throws NotFoundException {
        String patched = lookupPatched(id);
        return (patched == null) ? super.getString(id) : patched;
    }

    /**
     * 查询用参数替换字符串
     * @see android.content.res.Resources#getString(int, Object[])
     */
    @Override
    public String getString(int id, Object... formatArgs) throws NotFoundException {
        String patched = lookupPatched(id);
        // The replacement text is used as the format pattern, and String.format here formats with
        // the JVM default locale rather than the app's locale tag.
        return (patched == null) ? super.getString(id, formatArgs) : String.format(patched, formatArgs);
    }

}
