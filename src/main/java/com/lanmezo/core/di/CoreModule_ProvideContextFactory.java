/*
 * Supplies the Context binding. get() takes the Application from its provider and passes it to
 * CoreModule.provideContext, and a null result is rejected with an exception.
 * DaggerLanmeZoComponent builds this factory through create() and calls get() on every context()
 * request.
 */
package com.lanmezo.core.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Empty scope metadata means the binding is unscoped, so nothing is cached here.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreModule_ProvideContextFactory implements Factory<Context> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideContextFactory(CoreModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, applicationProvider.get());
  }

  public static CoreModule_ProvideContextFactory create(CoreModule module, Provider<Application> applicationProvider) {
    return new CoreModule_ProvideContextFactory(module, applicationProvider);
  }

  public static Context provideContext(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext(application));
  }
}
