/*
 * Supplies the API binding by pulling a NetworkConnector from its provider, handing it to the
 * module's provideAPI method, and rejecting a null result. get() does this work on every call; any
 * one-per-component caching happens outside this class.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.libraries.network.NetworkConnector;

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
public final class AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory implements Factory<API> {
  private final AdvancedAnnotationsModule module;

  // Read only inside get(), so the connector is resolved when the API is requested, not when the
  // factory is made.
  private final Provider<NetworkConnector> networkConnectorProvider;

  public AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public API get() {
    return provideAPI$advancedannotations_release(module, networkConnectorProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<NetworkConnector> networkConnectorProvider) {
    return new AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(module, networkConnectorProvider);
  }

  public static API provideAPI$advancedannotations_release(
      AdvancedAnnotationsModule instance, NetworkConnector networkConnector) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, and
    // otherwise returns its value.
    return Preconditions.checkNotNullFromProvides(instance.provideAPI$advancedannotations_release(networkConnector));
  }
}
