/*
 * Supplies the container view: each get() takes the bound Context and asks the module for a view
 * built from it, which is a new FrameLayout per call. The view is checked for null before it is
 * returned.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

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
public final class AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory implements Factory<ViewGroup> {
  private final AdvancedAnnotationsModule module;

  // Resolved on each get(), so the Context used is whatever the provider returns at that moment.
  private final Provider<Context> contextProvider;

  public AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewGroup get() {
    return provideContainer$advancedannotations_release(module, contextProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    return new AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(module, contextProvider);
  }

  // Static form taking the module and the Context directly; it adds only the null check to the
  // module call.
  public static ViewGroup provideContainer$advancedannotations_release(
      AdvancedAnnotationsModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContainer$advancedannotations_release(context));
  }
}
