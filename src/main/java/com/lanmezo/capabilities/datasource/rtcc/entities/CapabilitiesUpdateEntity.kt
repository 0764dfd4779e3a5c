/*
 * Gson shape of a capabilities change for one id: the codes to add and the codes to remove.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

internal data class CapabilitiesUpdateEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("add")
    val add: List<String>,
    @SerializedName("remove")
    val remove: List<String>
)
