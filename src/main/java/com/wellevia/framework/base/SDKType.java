/*
 * Names two SDK kinds as string constants whose values equal their field names.
 */
package com.wellevia.framework.base;

public class SDKType
{
	public final static String SDK_TYPE_APP = "SDK_TYPE_APP";
	public final static String SDK_TYPE_GAME = "SDK_TYPE_GAME";
}
