/*
 * Keeps an annotation scale as a whole percentage and derives text and drawing scales for a given
 * view from it.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import kotlin.math.roundToInt

internal data class AnnotationScale(
    private val percentage: Int
) {

    val percentString
        get() = "$percentage"


    fun textScaleForView(view: View) =
        forView(7 + percentage * 4, view)

    fun valueForView(view: View) =
        forView(percentage / 100f, view)

    val isHundred get() = percentage == 100
    val isZero get() = percentage == 0

    companion object {
        const val WidthReference = 640f

        /**
         * A value of 1.25f becomes 125 before fromView adjusts it for the view.
         */
        fun fromView(view: View, value: Float) = AnnotationScale(value.times(100).roundToInt().fromView(view))
    }
}
