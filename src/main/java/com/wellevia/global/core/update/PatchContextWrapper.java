/*
 * Builds a Context that answers getResources with a PatchResources over the given context's
 * resources, so string lookups can be served from the replacement store while other calls still
 * reach the original context.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context 继承的基类，用于 Android 资源补丁
 */
class PatchContextWrapper extends ContextWrapper {

    private PatchContextWrapper(Context context, ResStringStore replacements) {
        super(new ResourcesOverrideContext(context, new PatchResources(context.getResources(), replacements)));
    }

    public static PatchContextWrapper create(Context context, ResStringStore replacements) {
        return new PatchContextWrapper(context, replacements);
    }

}
