package com.wellevia.component.dl;

import com.wellevia.component.dl.link.DeepLinkRouter;

/**
 * Static entry point for reading query parameters saved by DeepLinkRouter; the data survives only
 * as long as this process.
 */
public class DLComponent {

    /**
     * 根据key获取deep link中的数据，数据不会被移除
     * @param key deep link 的key
     * @return 返回json字符串，类型: {"k1": "v1", "k2": "v2"}
     */
    public static String getData(String key) {
        return getData(key, false);
    }

    /**
     * 根据key获取deep link中的数据
     * @param key deep link 的key
     * @param remove 获取后是否移除数据
     * @return 返回json字符串，类型: {"k1": "v1", "k2": "v2"}
     */
    public static String getData(String key, boolean remove) {
        // An unknown key or one already removed gives an empty string, never null.
        return DeepLinkRouter.takeData(key, remove);
    }

}
