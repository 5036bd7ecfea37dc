/*
 * Activity hooks that ShareManager forwards to handlers; onNewIntent is a no-op unless overridden.
 */
package com.wellevia.global.share.factory;

import android.content.Intent;

public interface ShareHandler {

    /**
     * 分享结果回调
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    default void onNewIntent(Intent intent) {}
}
