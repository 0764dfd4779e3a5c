package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import kotlin.math.roundToInt

/**
 * Values are given for a view [AnnotationScale.WidthReference] pixels wide: this scales one to the
 * view's width.
 */
internal fun forView(value: Number, view: View): Float =
    value.toFloat() * view.width / AnnotationScale.WidthReference

/**
 * The inverse of [forView]: a value on the view, back to the reference width.
 */
internal fun Int.fromView(view: View): Int =
    (this * AnnotationScale.WidthReference / view.width).roundToInt()
