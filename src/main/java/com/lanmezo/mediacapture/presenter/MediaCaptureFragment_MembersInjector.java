/*
 * Sets a MediaCaptureFragment's view model factory field from a provider: injectMembers asks the
 * provider for a factory on each call and writes it into the fragment's field.
 */
package com.lanmezo.mediacapture.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaCaptureFragment_MembersInjector implements MembersInjector<MediaCaptureFragment> {
  private final Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider;

  public MediaCaptureFragment_MembersInjector(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MediaCaptureFragment> create(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    return new MediaCaptureFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MediaCaptureFragment instance) {
    // A factory is fetched from the provider on each injection; whether it is shared depends on
    // that provider.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  // Writes the field directly, so the fragment's field must stay reachable from this package.
  @InjectedFieldSignature("com.lanmezo.mediacapture.presenter.MediaCaptureFragment.viewModelFactory")
  public static void injectViewModelFactory(MediaCaptureFragment instance,
      MediaCaptureViewModel.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
