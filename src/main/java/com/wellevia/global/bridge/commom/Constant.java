package com.wellevia.global.bridge.commom;

/**
 * Numeric login types as the server knows them; ConvertUtil maps each to and from its client name.
 * Values are not contiguous: 6, 13, 20, 21 and 23 have no constant.
 */
public class Constant {
    /** facebook */
    public static final int FACEBOOK = 1;
    /** google */
    public static final int GOOGLE = 2;

    /** twitter */
    public static final int TWITTER = 3;

    /** line */
    public static final int LINE = 4;

    /** gp */
    public static final int GOOGLEPLAY = 5;

    /** ge */
    public static final int GUEST = 0;

    /** phone */
    public static final int PHONE = 7;

    /** email */
    public static final int EMAIL = 8;

    /** vk */
    public static final int VK = 9;

    /** naver */
    public static final int NAVER = 10;

    /** apple */
    public static final int APPLE = 11;

    /** wechat */
    public static final int WECHAT = 12;

    /** yandex */
    public static final int YANDEX = 14;

    /** mail.ru */
    public static final int MAILRU = 15;

    /** infiplay */
    public static final int INFIPLAY = 16;

    /** HuaWei */
    public static final int HW = 17;

    /** shareCode */
    public static final int SHARE_CODE = 18;

    /** honor */
    public static final int HONOR = 19;

    /** pc */
    public static final int PC = 22;

    /** apj */
    public static final int APJ = 24;

    /** cr */
    public static final int CR = 25;

    /**
     * Share target platforms and their numeric values
     */
    public enum SharePlatform {
        /** facebook  */
        Facebook(1),

        /** VK */
        VK(9),

        /** instagram */
        Instagram(16),

        /** weChat */
        WeChatSession(12),

        /** weChat */
        WeChatTimeLine(12),

        /** twitter */
        Twitter(3),

        /** line */
        LINE(4),

        /** naverGame */
        NAVERGAME(10),

        /** TikTok */
        TIKTOK(17),

        /** discord */
        DISCORD(19),

        /** telegram */
        TELEGRAM(18);

        /**
         * These numbers are separate from the login type constants above: Instagram is 16 here
         * while 16 is INFIPLAY as a login type.
         */
        private final int sharePlatform;

        /**
         * Several platforms share one value, e.g. WeChatSession and WeChatTimeLine are both 12, so
         * the number alone cannot tell them apart.
         */
        SharePlatform(int sharePlatform) {
            this.sharePlatform = sharePlatform;
        }

        public int getSharePlatform() {
            return sharePlatform;
        }

    }

    /**
     * Share content types and their numeric values
     */
    public enum ShareType {
        /** Link  */
        Link(0),

        /** Image */
        Image(2);

        private final int shareType;

        /**
         * Values are 0 and 2; no type uses 1.
         */
        ShareType(int shareType) {
            this.shareType = shareType;
        }

        public int getShareType() {
            return shareType;
        }

    }

}
