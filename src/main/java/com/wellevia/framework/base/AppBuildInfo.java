/*
 * Holds fixed build metadata constants: package name, a release build type with debugging off, and
 * version values.
 */
package com.wellevia.framework.base;

public final class AppBuildInfo
{
	public static final String PACKAGE_NAME = "com.wellevia.framework.base";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final int VERSION_CODE = -1;
	public static final String VERSION_NAME = "";
}
