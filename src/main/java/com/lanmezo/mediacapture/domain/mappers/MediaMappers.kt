/*
 * Converts between repository files and domain media: a capture result gains a type and a source,
 * a gallery file's type follows its video flag, and domain media map back to a bare file.
 */
package com.lanmezo.mediacapture.domain.mappers

import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.GalleryMediaFile
import com.lanmezo.mediacapture.repo.entities.MediaFile
import com.lanmezo.pratik.Result

/**
 * An error result passes through as it is.
 */
fun toMedia(result: Result<MediaFile, MediaCaptureError>, type: MediaType, source: MediaSource): Result<Media, MediaCaptureError> =
    when (result) {
        is Result.Success -> Result.Success(Media(result.value.file, type, source))
        is Result.Error -> result
    }

fun toMedia(media: GalleryMediaFile, source: MediaSource) =
    Media(media.file, if (media.isVideo) MediaType.Video else MediaType.Photo, source)

fun Media.toMediaRepo() = MediaFile(file)
