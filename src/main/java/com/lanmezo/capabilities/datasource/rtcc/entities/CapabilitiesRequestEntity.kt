/*
 * Gson request body whose JSON keys are fixed by SerializedName; uid and update may be null.
 */
package com.lanmezo.capabilities.datasource.rtcc.entities

import com.google.gson.annotations.SerializedName

internal data class CapabilitiesRequestEntity(
    @SerializedName("id")
    val id: String,
    @SerializedName("uid")
    val uid : String?,
    @SerializedName("update")
    val update: Boolean?
)
