/*
 * Supplies a SettingsInteractor to the dependency graph. get() takes a repository from its
 * provider and passes it, with the module, to the static provide method. That method calls the
 * module's own provide method and rejects a null result. Through create() and the static provide
 * method, a component can build the factory or get an interactor without calling get().
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the scope the binding is declared under, but this class keeps no instance and calls the
 * module on every get().
 */
@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory implements Factory<SettingsInteractor> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsRepository> repositoryProvider;

  public AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingsInteractor get() {
    // The repository is looked up at each get(), not when the factory is created.
    return provideSettingsInteractor$advancedannotations_release(module, repositoryProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    return new AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(module, repositoryProvider);
  }

  public static SettingsInteractor provideSettingsInteractor$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsRepository repository) {
    // checkNotNullFromProvides throws when the module's method returns null, so no caller receives
    // a null interactor.
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsInteractor$advancedannotations_release(repository));
  }
}
