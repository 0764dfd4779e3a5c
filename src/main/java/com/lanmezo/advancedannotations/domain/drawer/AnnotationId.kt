/*
 * Identifies either one numbered annotation, which can be stepped with ++, or all annotations.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal sealed class AnnotationId {
    data class Specific(val id: Int) : AnnotationId() {
        operator fun inc(): Specific = Specific(id.inc())
    }
    object All : AnnotationId()
}
