/*
 * Supplies the DrawingModeSelector. get() takes the host's InitialSenderColor from its provider
 * and passes it to the module, which constructs a new selector from it, and the result is checked
 * for null before being returned.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;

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
public final class AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory implements Factory<DrawingModeSelector> {
  private final AdvancedAnnotationsModule module;

  // The host value bound by the component builder's initialSenderColor setter.
  private final Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider;

  public AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider) {
    this.module = module;
    this.initialSenderColorProvider = initialSenderColorProvider;
  }

  @Override
  public DrawingModeSelector get() {
    // Each call builds another selector, so one selector is shared between the interpreter and the
    // drawer only when the scope recorded in ScopeMetadata is applied around this factory.
    return provideDrawingModeSelector$advancedannotations_release(module, initialSenderColorProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(module, initialSenderColorProvider);
  }

  public static DrawingModeSelector provideDrawingModeSelector$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor) {
    // Static entry that skips the provider and takes the colour value directly; a null from the
    // module raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawingModeSelector$advancedannotations_release(initialSenderColor));
  }
}
