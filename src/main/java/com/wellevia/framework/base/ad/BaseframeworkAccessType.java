package com.wellevia.framework.base.ad;

/**
 * base framework access type definition
 */
public enum BaseframeworkAccessType
{
	/**
	 * MainLand access type
	 */
    MAIN_LAND,
	/**
	 * Oversea access type
	 */
    OVERSEA,
	/**
	 * App access type
	 */
    APP
}
