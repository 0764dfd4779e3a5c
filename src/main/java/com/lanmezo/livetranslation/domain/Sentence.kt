/*
 * A piece of text paired with the color to show it in.
 */
package com.lanmezo.livetranslation.domain

import androidx.annotation.ColorInt

data class Sentence(val text: String, @ColorInt val color: Int)
