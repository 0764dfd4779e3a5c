/*
 * Supplies the module's cache folder: get takes a context from its provider and calls the module's
 * getCacheDir, failing if the result is null.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_GetCacheDirFactory implements Factory<File> {
  // The module instance whose method builds the folder.
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetCacheDirFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Each call asks the context provider again and runs the module method anew.
    return getCacheDir(module, contextProvider.get());
  }

  // The static create and the constructor are interchangeable ways to build the factory.
  public static RepositoryModule_GetCacheDirFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_GetCacheDirFactory(module, contextProvider);
  }

  public static File getCacheDir(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException when the provides method returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.getCacheDir(context));
  }
}
