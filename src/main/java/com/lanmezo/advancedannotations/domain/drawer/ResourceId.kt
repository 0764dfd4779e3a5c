/*
 * Wraps a resource's integer identifier in its own type.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal data class ResourceId(val value: Int)
