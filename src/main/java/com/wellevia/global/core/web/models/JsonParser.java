/*
 * Turns the raw JSON string of a page call into the model type that its funcname needs, so callers
 * can cast by funcname after parsing.
 */
package com.wellevia.global.core.web.models;

import com.wellevia.global.base.utils.Logger2;

public class JsonParser {

    /**
     * Maps the funcname of the parsed request to its typed subclass, checked in this order. An
     * unknown name returns the plain BaseInfo.
     */
    public static BaseInfo parse(String paramStr) {
        Logger2.debug("JsonParser json=" + paramStr);
        // BaseInfo parses the string once, and each typed model is built from that BaseInfo rather
        // than from the string.
        BaseInfo baseInfo = new BaseInfo(paramStr);
        if (matchesFuncName(baseInfo, "ajax")) {
            return new AjaxInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "safariOpen")) {
            return new OpenOutInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "share")) {
            return new ShareInfo(baseInfo);
        }
        // All three picker names map to the same UploadInfo type.
        if (matchesFuncName(baseInfo, "uploadImg", "uploadImgPicker", "imgPicker")) {
            return new UploadInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "custom")) {
            return new CustomInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "log")) {
            return new JsLogInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "database")) {
            return new DatabaseInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "notifyNextShow")) {
            return new NotifyNextShowInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "renderPageComplete")) {
            return new RenderPageCompleteInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "renderPageTimeout")) {
            return new RenderPageTimeoutInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "updateWebViewProperty")) {
            return new WebViewPropertyInfo(baseInfo);
        }
        if (matchesFuncName(baseInfo, "requestPermission")) {
            return new PermissionInfo(baseInfo);
        }
        // Names such as close, getUserMes, clearCookie, getHeaderInfo and setCallback have no
        // typed model and come back as BaseInfo.
        return baseInfo;
    }

    /**
     * Exact, case-sensitive match against any of the names. With no names it returns false.
     */
    private static boolean matchesFuncName(BaseInfo info, String... names) {
        // A null funcname never equals any name, so it falls through to BaseInfo.
        boolean result = false;
        for (String str : names) {
            // Example: "imgPicker" fails against the first two names and matches the third, which
            // ends the loop with true.
            result = str.equals(info.getFuncname());
            if (result) {
                break;
            }
        }
        return result;
    }
}
