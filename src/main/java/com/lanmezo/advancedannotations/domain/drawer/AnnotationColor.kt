/*
 * Holds an annotation colour as its raw string value.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal data class AnnotationColor(
    val value: String
)
