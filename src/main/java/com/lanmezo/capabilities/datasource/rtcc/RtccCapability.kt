package com.lanmezo.capabilities.datasource.rtcc

/**
 * A capability the RTC engine announces, by its code.
 */
internal data class RtccCapability(val code: String)
