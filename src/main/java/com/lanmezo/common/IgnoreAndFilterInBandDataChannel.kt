/*
 * Process-wide flag with no default; reading it before its first assignment throws
 * IllegalStateException.
 */
package com.lanmezo.common

import kotlin.properties.Delegates

internal object IgnoreAndFilterInBandDataChannel {
    var value by Delegates.notNull<Boolean>()
}
