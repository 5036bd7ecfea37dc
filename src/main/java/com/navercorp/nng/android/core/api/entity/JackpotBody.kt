package com.navercorp.nng.android.core.api.entity

/**
 * The tracking logs sent in one upload.
 */
data class JackpotBody(val logs: List<Map<String, Any?>>)
