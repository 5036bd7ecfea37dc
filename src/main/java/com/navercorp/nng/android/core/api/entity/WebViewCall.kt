/*
 * Holds a URL to load together with optional request headers.
 */
package com.navercorp.nng.android.core.api.entity

data class WebViewCall(val url: String, var headerMap: Map<String, String>?)
