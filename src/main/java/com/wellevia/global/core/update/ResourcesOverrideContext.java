/*
 * Context wrapper that returns the given Resources from getResources and delegates every other
 * call to the base context.
 */
package com.wellevia.global.core.update;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

class ResourcesOverrideContext extends ContextWrapper {

    private Resources resources;

    public ResourcesOverrideContext(Context base, Resources newRes) {
        super(base);
        resources = newRes;
    }

    @Override
    public Resources getResources() {
        return resources;
    }
}
