package com.lanmezo.pratik.repositories.media.di

import com.lanmezo.pratik.repositories.media.MediaRepository

/**
 * Gives the media repository to the components that depend on it.
 */
interface MediaComponent {
    fun mediaRepository(): MediaRepository
}

val mediaComponent: MediaComponent = object : MediaComponent {
    private val mediaRepository = MediaRepository()

    override fun mediaRepository() = mediaRepository
}
