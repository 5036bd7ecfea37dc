/*
 * Declares logout and the activity-result hook that each login platform provides.
 */
package com.wellevia.global.login.factory;

import android.content.Intent;

public interface LoginPlatform {

    /**
     * 登出
     */
    void logout();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
