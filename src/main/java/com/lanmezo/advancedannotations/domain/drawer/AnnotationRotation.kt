/*
 * Holds an annotation's rotation as a single integer value.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal data class AnnotationRotation(
    val value: Int
)
