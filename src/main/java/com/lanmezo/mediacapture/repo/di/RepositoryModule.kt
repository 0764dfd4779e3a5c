/*
 * Dagger module supplying the media capture repository and its parts, each kept as one instance
 * per media capture scope: the content resolver, the main-thread executor, the cache and storage
 * folders named "media" under the app's cache and files folders, and a video converter.
 */
package com.lanmezo.mediacapture.repo.di

import android.content.ContentResolver
import android.content.Context
import androidx.core.content.ContextCompat
import com.lanmezo.mediacapture.di.MediaCaptureScope
import com.lanmezo.mediacapture.repo.MediaCaptureRepository
import com.lanmezo.mediacapture.repo.converter.VideoConverter
import com.lanmezo.pratik.repositories.media.MediaRepository
import dagger.Module
import dagger.Provides
import java.io.File
import java.util.concurrent.Executor
import javax.inject.Named

@Module
class RepositoryModule {

    @Provides
    @MediaCaptureScope
    fun getContentResolver(context: Context): ContentResolver = context.contentResolver

    /**
     * Camera callbacks run on the main thread.
     */
    @Provides
    @MediaCaptureScope
    fun providesExecutor(context: Context): Executor = ContextCompat.getMainExecutor(context)

    /**
     * The "cache" and "storage" names keep the two File bindings apart.
     */
    @Provides
    @MediaCaptureScope
    @Named("cache")
    fun getCacheDir(context: Context) = File(context.cacheDir, "media")

    @Provides
    @MediaCaptureScope
    @Named("storage")
    fun getStorageDir(context: Context) = File(context.filesDir, "media")

    @Provides
    @MediaCaptureScope
    fun getVideoConverter(context: Context) = VideoConverter(context)

    /**
     * The two folders are picked by name; swapping the qualifiers would swap where captures and
     * stored media go.
     */
    @Provides
    @MediaCaptureScope
    fun getMediaCaptureRepository(
        mediaRepository: MediaRepository,
        contentResolver: ContentResolver,
        context: Context,
        executor: Executor,
        @Named("cache") cacheDir: File,
        @Named("storage") storageDir: File,
        videoConverter: VideoConverter
    ) = MediaCaptureRepository(mediaRepository, contentResolver, context, executor, cacheDir, storageDir, videoConverter)
}
