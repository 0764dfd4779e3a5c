package com.lanmezo.advancedannotations.domain.settings

/**
 * An annotation's artwork and placement: [x] and [y] are fractions of the view.
 */
data class Setting(
    val svgs: List<SVG>,
    val x: Float,
    val y: Float,
    val width: Int,
    val height: Int,
    val period: Int?
) {
    data class SVG(val value: String)
}

/**
 * The plain pointer: no artwork, no size, no animation period.
 */
val pointerSetting = Setting(emptyList(), 0f, 0f, 0, 0, null)
