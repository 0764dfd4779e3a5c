/*
 * Supplies the executor for camera callbacks by passing a context from its provider to the
 * module's providesExecutor, throwing if the module returns null.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvidesExecutorFactory implements Factory<Executor> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesExecutorFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Executor get() {
    // Each call asks the context provider again and reruns the module method.
    return providesExecutor(module, contextProvider.get());
  }

  public static RepositoryModule_ProvidesExecutorFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    // Equivalent to calling the constructor.
    return new RepositoryModule_ProvidesExecutorFactory(module, contextProvider);
  }

  // Lets callers get the executor from a context without a provider.
  public static Executor providesExecutor(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException on a null result.
    return Preconditions.checkNotNullFromProvides(instance.providesExecutor(context));
  }
}
