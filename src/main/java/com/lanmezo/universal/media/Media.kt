package com.lanmezo.universal.media

import java.io.File

/**
 * A media item of a call, kept as an image file.
 */
data class Media(private val image: File) {
    fun image(): File = image
}
