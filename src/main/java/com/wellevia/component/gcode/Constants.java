/*
 * Holds the request parameter names that GCodeManager uses when building the signed form body, the
 * value sent for os on Android, and the log tag.
 */
package com.wellevia.component.gcode;

public class Constants {

	public final static String DEVICE = "device";

	public final static String ROLE_ID = "roleId";

	public final static String REDEEM_CODE = "redeemCode";

	public final static String SERVER_ID = "serverId";

	public final static String TIMESTAMP = "timestamp";

	public final static String SIGN = "sign";

	public final static String USERID = "userId";

	public final static String TOKEN = "token";

	public final static String APP_ID = "appId";

	public final static String OS = "os";

	public final static String ROLE_VIP_LEVEL = "roleVipLevel";

	public final static String ROLE_LEVEL = "roleLevel";

	public final static String CHANNEL_ID = "channelId";

	public final static String EXTRA = "extra";

	/**
	 * Sent as the os parameter on every request built by GCodeManager.
	 */
	public final static String OS_ANDROID = "2";

    public static final String LOG_TAG = "wp_log_console";

}
