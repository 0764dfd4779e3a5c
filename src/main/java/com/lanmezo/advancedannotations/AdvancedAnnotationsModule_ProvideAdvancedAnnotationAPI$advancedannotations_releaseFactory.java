/*
 * Builds AdvancedAnnotationsAPI by drawing one value from each of eight providers and passing
 * them, with the module instance, to the module's provideAdvancedAnnotationAPI method. The
 * constructor and create only store the providers, so nothing is resolved until get() runs. The
 * static method does the call and the null check, so it can also be used directly with
 * already-built arguments. Every call to get() invokes the module method again, and that method
 * constructs a new AdvancedAnnotationsAPI.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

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
public final class AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsAPI> {
  // The module's provide methods are instance members, so the factory keeps the module to call
  // them on.
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> containerProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<AnnotationDrawer> drawerProvider;

  // Typed as the EventInterpreter interface, the binding that the module maps onto
  // EventInterpreterImpl.
  private final Provider<EventInterpreter> eventInterpreterProvider;

  // This is the concrete parser, unlike the drawer factory, which asks for the parser's Out type.
  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  private final Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider;

  private final Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  // Each provider parameter has a distinct type, so passing them in the wrong order fails to
  // compile instead of wiring a value to the wrong slot.
  public AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<AnnotationDrawer> drawerProvider, Provider<EventInterpreter> eventInterpreterProvider, Provider<AdvancedAnnotationsParserImpl> parserProvider, Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider, Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    this.module = module;
    this.containerProvider = containerProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.drawerProvider = drawerProvider;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.parserProvider = parserProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.stateHandlerProvider = stateHandlerProvider;
  }

  @Override
  public AdvancedAnnotationsAPI get() {
    // Java evaluates these arguments left to right, so the container is fetched first and the
    // state handler last. An exception from any provider stops the later ones from being fetched.
    return provideAdvancedAnnotationAPI$advancedannotations_release(module, containerProvider.get(), settingsInteractorProvider.get(), drawingModeSelectorProvider.get(), drawerProvider.get(), eventInterpreterProvider.get(), parserProvider.get(), messageSenderProvider.get(), stateHandlerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<AnnotationDrawer> drawerProvider, Provider<EventInterpreter> eventInterpreterProvider, Provider<AdvancedAnnotationsParserImpl> parserProvider, Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider, Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    return new AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(module, containerProvider, settingsInteractorProvider, drawingModeSelectorProvider, drawerProvider, eventInterpreterProvider, parserProvider, messageSenderProvider, stateHandlerProvider);
  }

  public static AdvancedAnnotationsAPI provideAdvancedAnnotationAPI$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup container, SettingsInteractor settingsInteractor, DrawingModeSelector drawingModeSelector, AnnotationDrawer drawer, EventInterpreter eventInterpreter, AdvancedAnnotationsParserImpl parser, AdvancedAnnotationsAPI.MessageSender messageSender, AdvancedAnnotationsAPI.StateHandler stateHandler) {
    // The argument order here must match the Kotlin signature: container, settings, selector,
    // drawer, interpreter, parser, sender, handler. A null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationAPI$advancedannotations_release(container, settingsInteractor, drawingModeSelector, drawer, eventInterpreter, parser, messageSender, stateHandler));
  }
}
