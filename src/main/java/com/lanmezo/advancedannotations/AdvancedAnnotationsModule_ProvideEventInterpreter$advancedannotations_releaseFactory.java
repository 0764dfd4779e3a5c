/*
 * Exposes EventInterpreterImpl under the EventInterpreter interface. get() fetches the
 * implementation and passes it through the module, whose method returns that same object, so no
 * new instance is made here.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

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
public final class AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory implements Factory<EventInterpreter> {
  private final AdvancedAnnotationsModule module;

  // Provides the concrete interpreter; this factory only narrows its type.
  private final Provider<EventInterpreterImpl> eventInterpreterProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> eventInterpreterProvider) {
    this.module = module;
    this.eventInterpreterProvider = eventInterpreterProvider;
  }

  @Override
  public EventInterpreter get() {
    // The object handed back is the one the provider returned, so two get() calls yield distinct
    // objects only if the provider itself does.
    return provideEventInterpreter$advancedannotations_release(module, eventInterpreterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> eventInterpreterProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(module, eventInterpreterProvider);
  }

  public static EventInterpreter provideEventInterpreter$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreterImpl eventInterpreter) {
    // Throws NullPointerException when the interpreter passed in is null, since the module returns
    // its argument unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreter$advancedannotations_release(eventInterpreter));
  }
}
