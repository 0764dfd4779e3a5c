/*
 * Supplies the AnnotationDrawer from six dependencies: the container, the settings interactor, the
 * Out sides of the parser and event interpreter, the drawing mode selector and the main scheduler.
 * get() fetches each from its provider and hands them, in the module's parameter order, to the
 * module's provideDrawer method, and the static method then null-checks the result. Nothing is
 * resolved at construction, and each get() builds a new drawer.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory implements Factory<AnnotationDrawer> {
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> containerProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  // Asks for the parser's Out type, which the module binds to the same
  // AdvancedAnnotationsParserImpl object the API receives.
  private final Provider<AdvancedAnnotationsParser.Out> parserOutProvider;

  // Likewise the interpreter's Out type, which the module resolves to the EventInterpreterImpl
  // instance.
  private final Provider<EventInterpreter.Out> eventInterpreterOutProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  // The Scheduler bound through the component builder, passed on untouched.
  private final Provider<Scheduler> mainSchedulerProvider;

  // Stores the six providers without calling them, so building this factory does not trigger
  // construction of the parser or the interpreter.
  public AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<AdvancedAnnotationsParser.Out> parserOutProvider, Provider<EventInterpreter.Out> eventInterpreterOutProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.containerProvider = containerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.parserOutProvider = parserOutProvider;
    this.eventInterpreterOutProvider = eventInterpreterOutProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public AnnotationDrawer get() {
    // Arguments are evaluated left to right, so the container is fetched before the parser's Out
    // side; if a provider throws, the module method is never reached.
    return provideDrawer$advancedannotations_release(module, containerProvider.get(), settingsInteractorProvider.get(), parserOutProvider.get(), eventInterpreterOutProvider.get(), drawingModeSelectorProvider.get(), mainSchedulerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<AdvancedAnnotationsParser.Out> parserOutProvider, Provider<EventInterpreter.Out> eventInterpreterOutProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(module, containerProvider, settingsInteractorProvider, parserOutProvider, eventInterpreterOutProvider, drawingModeSelectorProvider, mainSchedulerProvider);
  }

  public static AnnotationDrawer provideDrawer$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup container, SettingsInteractor settingsInteractor, AdvancedAnnotationsParser.Out parserOut, EventInterpreter.Out eventInterpreterOut, DrawingModeSelector drawingModeSelector, Scheduler mainScheduler) {
    // The six parameter types are all distinct, so a reordered call fails to compile rather than
    // mixing up dependencies.
    return Preconditions.checkNotNullFromProvides(instance.provideDrawer$advancedannotations_release(container, settingsInteractor, parserOut, eventInterpreterOut, drawingModeSelector, mainScheduler));
  }
}
