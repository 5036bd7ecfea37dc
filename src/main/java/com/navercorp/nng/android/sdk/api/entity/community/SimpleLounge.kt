/*
 * Holds a lounge id and name, like Lounge but not Parcelable.
 */
package com.navercorp.nng.android.sdk.api.entity.community

data class SimpleLounge(val loungeId: String?, val name: String?)
