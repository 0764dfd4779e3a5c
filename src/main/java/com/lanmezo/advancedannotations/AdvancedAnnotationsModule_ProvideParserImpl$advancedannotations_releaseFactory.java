/*
 * Supplies AdvancedAnnotationsParserImpl from the interpreter's Out side and the host's
 * SenderIdGetter. get() resolves both, interpreter first, and passes them to the module, which
 * constructs a new parser, and the static method null-checks the result. The API then reads the
 * parser directly, while the drawer reads it through its Out type.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;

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
public final class AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParserImpl> {
  private final AdvancedAnnotationsModule module;

  // Typed as EventInterpreter.Out, so the parser sees only that side of the interpreter, never the
  // full EventInterpreterImpl.
  private final Provider<EventInterpreter.Out> eventInterpreterOutProvider;

  // The host callback bound by the component builder's senderIdGetter setter.
  private final Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  public AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreter.Out> eventInterpreterOutProvider, Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    this.module = module;
    this.eventInterpreterOutProvider = eventInterpreterOutProvider;
    this.senderIdGetterProvider = senderIdGetterProvider;
  }

  @Override
  public AdvancedAnnotationsParserImpl get() {
    // If resolving the interpreter's Out side throws, the sender id provider is never consulted.
    return provideParserImpl$advancedannotations_release(module, eventInterpreterOutProvider.get(), senderIdGetterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<EventInterpreter.Out> eventInterpreterOutProvider, Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    return new AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(module, eventInterpreterOutProvider, senderIdGetterProvider);
  }

  public static AdvancedAnnotationsParserImpl provideParserImpl$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreter.Out eventInterpreterOut, AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter) {
    // The argument order, interpreter then sender getter, matches the module signature.
    return Preconditions.checkNotNullFromProvides(instance.provideParserImpl$advancedannotations_release(eventInterpreterOut, senderIdGetter));
  }
}
