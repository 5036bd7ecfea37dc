package com.wellevia.activity.net;

import okhttp3.Interceptor;

/**
 * okhttp3 interceptor type with no members of its own here.
 */
public class CosInterceptor implements Interceptor
{
}
