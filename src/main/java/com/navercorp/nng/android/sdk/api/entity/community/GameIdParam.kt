/*
 * Wraps one nullable game id string as a value object.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class GameIdParam(val gameId: String?)
