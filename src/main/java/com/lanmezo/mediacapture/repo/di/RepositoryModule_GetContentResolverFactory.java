/*
 * Supplies the content resolver by passing a context from its provider to the module's
 * getContentResolver, and throws if that returns null.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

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
public final class RepositoryModule_GetContentResolverFactory implements Factory<ContentResolver> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetContentResolverFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // Each call asks the context provider again and reruns the module method.
    return getContentResolver(module, contextProvider.get());
  }

  // Static create and static getContentResolver let callers build the factory or call the module
  // method directly.
  public static RepositoryModule_GetContentResolverFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    return new RepositoryModule_GetContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver getContentResolver(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.getContentResolver(context));
  }
}
