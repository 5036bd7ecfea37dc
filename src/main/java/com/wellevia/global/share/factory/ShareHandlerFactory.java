/*
 * Maps platform ids to handler classes and builds a new handler per request by reflection. Four
 * platforms depend on an optional SDK, so before instantiating them the factory probes for one
 * class name from that SDK. If that class cannot be loaded, or the id has no handler,
 * createHandler returns null and ShareManager abandons the share.
 */
package com.wellevia.global.share.factory;

import android.util.SparseArray;

import com.wellevia.global.share.SharePlatform;
import com.wellevia.global.share.discord.DiscordSharePlatform;
import com.wellevia.global.share.facebook.FacebookSharePlatform;
import com.wellevia.global.share.ins.InsSharePlatform;
import com.wellevia.global.share.line.LineSharePlatform;
import com.wellevia.global.share.naver.NaverSharePlatform;
import com.wellevia.global.share.telegram.TelegramSharePlatform;
import com.wellevia.global.share.tiktok.TikTokSharePlatform;
import com.wellevia.global.share.twitter.TwitterSharePlatform;
import com.wellevia.global.share.vk.VkSharePlatform;
import com.wellevia.global.share.wx.WeChatSharePlatform;

public class ShareHandlerFactory {

    /**
     * Registry of the ten supported platforms; get returns null for any other id.
     */
    private static SparseArray<Class> handlerClasses = new SparseArray<>();
    //要判断isPlatformAvailable的三方handler就放这里
    private static SparseArray<String> platformClassNames = new SparseArray<>();

    static {
        handlerClasses.put(SharePlatform.Facebook, FacebookSharePlatform.class);
        handlerClasses.put(SharePlatform.VK, VkSharePlatform.class);
        handlerClasses.put(SharePlatform.Ins, InsSharePlatform.class);
        handlerClasses.put(SharePlatform.WX, WeChatSharePlatform.class);
        handlerClasses.put(SharePlatform.TWITTER, TwitterSharePlatform.class);
        handlerClasses.put(SharePlatform.LINE, LineSharePlatform.class);
        handlerClasses.put(SharePlatform.NAVERGAME, NaverSharePlatform.class);
        handlerClasses.put(SharePlatform.DISCORD, DiscordSharePlatform.class);
        handlerClasses.put(SharePlatform.TELEGRAM, TelegramSharePlatform.class);
        handlerClasses.put(SharePlatform.TIKTOK, TikTokSharePlatform.class);

        // Each key must also appear in the id check of isPlatformAvailable, which decides when
        // these names are probed.
        platformClassNames.put(SharePlatform.Facebook, "com.facebook.share.Share");
        platformClassNames.put(SharePlatform.WX, "com.tencent.mm.opensdk.openapi.IWXAPI");
        platformClassNames.put(SharePlatform.NAVERGAME, "com.navercorp.nng.android.sdk.NNGLink");
        platformClassNames.put(SharePlatform.TIKTOK, "com.tiktok.open.sdk.share.ShareApi");
    }

    public static BaseShareHandler createHandler(int sharePlatform) {
        if (isPlatformAvailable(sharePlatform)) {
            try {
                // A fresh instance is made on every call through the class's no-arg constructor.
                // An id with no registered class throws NullPointerException here, which the last
                // catch turns into a null result.
                return (BaseShareHandler) Class.forName(handlerClasses.get(sharePlatform).getName()).newInstance();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            } catch (InstantiationException exl) {
                exl.printStackTrace();
            } catch (ClassNotFoundException exc) {
                exc.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 当前Platform依赖的sdk类是否存在，找不到时返回false
     */
    private static boolean isPlatformAvailable(int sharePlatform) {
        // Platforms outside the four listed pass without a probe, so an unknown id still counts as
        // available and fails later in createHandler.
        boolean isAvailable = true;
        if (SharePlatform.Facebook == sharePlatform ||
                SharePlatform.WX == sharePlatform ||
                SharePlatform.NAVERGAME == sharePlatform ||
                SharePlatform.TIKTOK == sharePlatform
        ) {
            try {
                // Loading by name is enough: a missing SDK raises ClassNotFoundException, which
                // marks the platform unavailable.
                Class.forName(platformClassNames.get(sharePlatform));
            } catch (ClassNotFoundException exc) {
                exc.printStackTrace();
                isAvailable = false;
            } catch (Exception e) {
                e.printStackTrace();
                isAvailable = false;
            }
        }
        return isAvailable;
    }
}
