/*
 * Gson shape of a capabilities reply: an id and the full list of capability codes.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

internal data class CapabilitiesResponseEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("capabilities")
    val capabilities: List<String>
)
