/*
 * A media file with its kind, photo or video, and its origin.
 */
package com.lanmezo.mediacapture.domain.entities

import java.io.File

data class Media(val file: File, val type: MediaType, val source: MediaSource)

enum class MediaType { Photo, Video }

enum class MediaSource { Camera, Gallery }
