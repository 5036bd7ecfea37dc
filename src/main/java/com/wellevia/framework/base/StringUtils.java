/*
 * Treats a string as valid only when it is non-null, non-empty and not equal to the NULL_VALUE
 * sentinel.
 */
package com.wellevia.framework.base;

import android.text.TextUtils;

import com.wellevia.framework.base.ad.DeviceConstants;

public class StringUtils
{
	public static boolean isValidString( String in )
	{
		if ( TextUtils.isEmpty( in ) )
			return false;
		
		if( DeviceConstants.NULL_VALUE.equals( in )) {
			return false;
		}
		
		return true;
	}
}
