/*
 * Exposes AdvancedAnnotationsParserImpl as AdvancedAnnotationsParser.Out, the type the drawer
 * depends on. get() takes the parser from its provider and passes it through the module, which
 * returns that same object, and then null-checks it.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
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
public final class AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser.Out> {
  private final AdvancedAnnotationsModule module;

  // The concrete parser binding; nothing about the parser changes here except its static type.
  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser.Out get() {
    // The returned Out is the same object the API receives as its parser whenever the parser
    // binding is scoped, as AdvancedAnnotationsScope makes it.
    return provideParserOut$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory(module, parserProvider);
  }

  public static AdvancedAnnotationsParser.Out provideParserOut$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsParserImpl parser) {
    // Throws NullPointerException on a null parser instead of returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideParserOut$advancedannotations_release(parser));
  }
}
