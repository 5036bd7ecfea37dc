/*
 * A server answer holding a single integer, received.
 */
package com.navercorp.nng.android.core.api.entity

data class JackpotResponse(val received: Int)
