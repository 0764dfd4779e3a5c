/*
 * Supplies an AdvancedAnnotationsRepository to the Dagger graph by calling the module's
 * provideRepository$advancedannotations_release method with an API and a settings URL. The
 * instance path, get, pulls both values from their providers at call time. The static
 * provideRepository$advancedannotations_release method accepts values that are already resolved.
 * Both paths end in the same null check on the module's result.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsRepository> {
  private final AdvancedAnnotationsModule module;

  private final Provider<API> apiProvider;

  private final Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider;

  public AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.urlProvider = urlProvider;
  }

  @Override
  public AdvancedAnnotationsRepository get() {
    // Each call resolves both providers again and asks the module again. Caching comes only from
    // how the caller wraps this factory, as the component does with DoubleCheck.
    return provideRepository$advancedannotations_release(module, apiProvider.get(), urlProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider) {
    return new AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(module, apiProvider, urlProvider);
  }

  public static AdvancedAnnotationsRepository provideRepository$advancedannotations_release(
      AdvancedAnnotationsModule instance, API api, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl url) {
    // A null return from the module method throws NullPointerException here, so null never enters
    // the graph as a repository.
    return Preconditions.checkNotNullFromProvides(instance.provideRepository$advancedannotations_release(api, url));
  }
}
