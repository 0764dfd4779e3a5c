/*
 * Supplies a video converter by passing a context from its provider to the module's
 * getVideoConverter, throwing if the module returns null.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import com.lanmezo.mediacapture.repo.converter.VideoConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_GetVideoConverterFactory implements Factory<VideoConverter> {
  // Module whose method builds the converter.
  private final RepositoryModule module;

  // Context provider, read again on each get.
  private final Provider<Context> contextProvider;

  public RepositoryModule_GetVideoConverterFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoConverter get() {
    // Each call creates a new converter through the module method.
    return getVideoConverter(module, contextProvider.get());
  }

  public static RepositoryModule_GetVideoConverterFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    // Equivalent to calling the constructor.
    return new RepositoryModule_GetVideoConverterFactory(module, contextProvider);
  }

  // Lets the converter be built from a context without a provider.
  public static VideoConverter getVideoConverter(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException on a null result.
    return Preconditions.checkNotNullFromProvides(instance.getVideoConverter(context));
  }
}
