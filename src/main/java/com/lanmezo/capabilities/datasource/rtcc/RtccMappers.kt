/*
 * Converts lists of RtccCapability into wire entities that carry only each capability's code,
 * keyed by the given id.
 */
package com.lanmezo.capabilities.datasource.rtcc

import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesResponseEntity
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesUpdateEntity

internal fun toCapabilitiesResponseEntity(id: String, caps: List<RtccCapability>): CapabilitiesResponseEntity =
    CapabilitiesResponseEntity(
        id = id,
        capabilities = caps.map { it.code }
    )

/**
 * The add and remove lists are mapped independently, so a code present in both appears in both
 * outputs.
 */
internal fun toCapabilitiesUpdateEntity(id: String, add: List<RtccCapability>, remove: List<RtccCapability>): CapabilitiesUpdateEntity =
    CapabilitiesUpdateEntity(
        id = id,
        add = add.map { it.code },
        remove = remove.map { it.code }
    )
