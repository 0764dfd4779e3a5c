/*
 * Tells apart annotations sent locally from those of a remote sender identified by number.
 */
package com.lanmezo.advancedannotations.domain.drawer

internal sealed class AnnotationSenderId {
    object Local: AnnotationSenderId()
    data class Remote(val id: Int): AnnotationSenderId()
}
