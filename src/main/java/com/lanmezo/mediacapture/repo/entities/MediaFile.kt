package com.lanmezo.mediacapture.repo.entities

import java.io.File

/**
 * A captured or stored media file.
 */
data class MediaFile(val file: File)

/**
 * A gallery item copied into the app's files; its type comes from the gallery.
 */
data class GalleryMediaFile(val file: File, val isVideo: Boolean)
