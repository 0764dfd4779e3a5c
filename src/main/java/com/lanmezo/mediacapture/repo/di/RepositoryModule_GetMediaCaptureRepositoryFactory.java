/*
 * Supplies a MediaCaptureRepository: get pulls one value from each of seven providers and passes
 * them, with the module, to the module's getMediaCaptureRepository, which builds the repository.
 * The result is checked to be non-null.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_GetMediaCaptureRepositoryFactory implements Factory<MediaCaptureRepository> {
  // Module whose method assembles the repository.
  private final RepositoryModule module;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<Context> contextProvider;

  // Executor on which camera callbacks will run.
  private final Provider<Executor> executorProvider;

  // cacheDirProvider and storageDirProvider both yield File; they must be passed in the
  // constructor's order, cache before storage, or the two folders trade places.
  private final Provider<File> cacheDirProvider;

  private final Provider<File> storageDirProvider;

  private final Provider<VideoConverter> videoConverterProvider;

  // Argument order matches getMediaCaptureRepository's parameters; reordering same-typed providers
  // would still compile yet mix up the values.
  public RepositoryModule_GetMediaCaptureRepositoryFactory(RepositoryModule module, Provider<MediaRepository> mediaRepositoryProvider, Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider, Provider<Executor> executorProvider, Provider<File> cacheDirProvider, Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    this.module = module;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.storageDirProvider = storageDirProvider;
    this.videoConverterProvider = videoConverterProvider;
  }

  @Override
  public MediaCaptureRepository get() {
    // Every get call draws fresh values from each provider and calls the module method anew; for
    // example two calls run the module method twice.
    return getMediaCaptureRepository(module, mediaRepositoryProvider.get(), contentResolverProvider.get(), contextProvider.get(), executorProvider.get(), cacheDirProvider.get(), storageDirProvider.get(), videoConverterProvider.get());
  }

  // Same as the constructor, with arguments in the same order.
  public static RepositoryModule_GetMediaCaptureRepositoryFactory create(RepositoryModule module, Provider<MediaRepository> mediaRepositoryProvider, Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider, Provider<Executor> executorProvider, Provider<File> cacheDirProvider, Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    return new RepositoryModule_GetMediaCaptureRepositoryFactory(module, mediaRepositoryProvider, contentResolverProvider, contextProvider, executorProvider, cacheDirProvider, storageDirProvider, videoConverterProvider);
  }

  // Lets the repository be built from ready values without providers.
  public static MediaCaptureRepository getMediaCaptureRepository(RepositoryModule instance, MediaRepository mediaRepository, ContentResolver contentResolver, Context context, Executor executor, File cacheDir, File storageDir, VideoConverter videoConverter) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.getMediaCaptureRepository(mediaRepository, contentResolver, context, executor, cacheDir, storageDir, videoConverter));
  }
}
