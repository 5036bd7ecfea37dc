/*
 * Contract for reading an advertising ID; DEFAULT yields an empty string and never throws.
 */
package com.wellevia.global.core.moudle.adid;

import android.content.Context;

public interface AdIdProvider {


    String getAdId(Context context) throws Exception;


    AdIdProvider DEFAULT = new AdIdProvider() {
        @Override
        public String getAdId(Context context) {
            return "";
        }
    };

}
