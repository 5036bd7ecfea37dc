/*
 * Pairs a board id with its readable and writable flags.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class BoardAuthority(val boardId: Int, val readable: Boolean, val writable: Boolean)
