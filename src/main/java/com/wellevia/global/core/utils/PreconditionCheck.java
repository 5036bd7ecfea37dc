/*
 * Validates a ShareObj before sharing, with the rule depending on its share type. A static switch
 * can turn validation off, after which every object passes, including null.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.utils.Logger2;
import com.wellevia.global.share.factory.ShareObj;

public class PreconditionCheck {
    /**
     * Starts enabled; setCheckEnabled changes it process-wide for every caller.
     */
    private static boolean enabled = true;

    /**
     * 检测分享参数
     * @param shareObj
     * @return 参数合法, 返回 true; 否则, 返回 false
     */
    public static boolean isShareParamsValid(ShareObj shareObj) {
        if (!enabled) {
            return true;
        }

        if (shareObj == null) {
            return false;
        }

        boolean result = false;
        // Type 0 needs a non-empty web link and type 2 a non-null image URI; any other type fails
        // and is logged. The final result is always logged at error level.
        switch (shareObj.getShareType()) {
            // 链接分享
            case 0: {
                result = !TextUtils.isEmpty(shareObj.getWebLink());
                break;
            }
            // 图片分享
            case 2: {
				result = null != shareObj.getImgUri();
				break;
            }
            default: {
                Logger2.error("PreconditionCheck" + "not correct shareType");
                break;
            }
        }

        Logger2.error("PreconditionCheck" + "is params correct : " + result);


        return result;
    }

    public static void setCheckEnabled(boolean enabled) {
        PreconditionCheck.enabled = enabled;
    }
}
