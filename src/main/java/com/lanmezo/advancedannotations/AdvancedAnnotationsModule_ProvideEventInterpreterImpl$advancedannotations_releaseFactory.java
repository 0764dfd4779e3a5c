/*
 * Supplies EventInterpreterImpl, the object later re-exposed as EventInterpreter and
 * EventInterpreter.Out. get() resolves the container, drawing mode selector, settings interactor
 * and main scheduler, in that order, and gives them to the module, which constructs a new
 * interpreter from them. The result is null-checked before it is returned.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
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
public final class AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory implements Factory<EventInterpreterImpl> {
  private final AdvancedAnnotationsModule module;

  // The same container binding the drawer and the API receive, so within one scoped component the
  // interpreter works on the view they use.
  private final Provider<ViewGroup> containerProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  // The main Scheduler handed in through the component builder.
  private final Provider<Scheduler> mainSchedulerProvider;

  // Only stores the providers; none is asked for a value until get() runs.
  public AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.containerProvider = containerProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public EventInterpreterImpl get() {
    // The order here (container, selector, settings, scheduler) follows the module method, which
    // differs from the drawer factory's order; the distinct types keep a mismatch from compiling.
    return provideEventInterpreterImpl$advancedannotations_release(module, containerProvider.get(), drawingModeSelectorProvider.get(), settingsInteractorProvider.get(), mainSchedulerProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> containerProvider, Provider<DrawingModeSelector> drawingModeSelectorProvider, Provider<SettingsInteractor> settingsInteractorProvider, Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(module, containerProvider, drawingModeSelectorProvider, settingsInteractorProvider, mainSchedulerProvider);
  }

  public static EventInterpreterImpl provideEventInterpreterImpl$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup container, DrawingModeSelector drawingModeSelector, SettingsInteractor settingsInteractor, Scheduler mainScheduler) {
    // A null result from the module call raises NullPointerException here, rather than surfacing
    // later inside the parser or the drawer.
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreterImpl$advancedannotations_release(container, drawingModeSelector, settingsInteractor, mainScheduler));
  }
}
