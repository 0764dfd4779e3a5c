/*
 * Supplies AgentMultipartyCoordinatorImpl. get() fetches the component from its provider and
 * passes it, with the module, to the static provide method. That method calls the module's
 * JVM-named provide method and throws if the result is null. The singleton scope is only recorded
 * in the metadata, so each call that reaches the module builds a new coordinator.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory implements Factory<AgentMultipartyCoordinatorImpl> {
  private final AgentMultipartyComponent.Module module;

  private final Provider<AgentMultipartyComponent> componentProvider;

  public AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public AgentMultipartyCoordinatorImpl get() {
    // The component is looked up at each get(), not when this factory is created.
    return provideAgentMultipartyCoordinator$multiparty_release(module, componentProvider.get());
  }

  public static AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory create(
      AgentMultipartyComponent.Module module, Provider<AgentMultipartyComponent> componentProvider) {
    return new AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(module, componentProvider);
  }

  public static AgentMultipartyCoordinatorImpl provideAgentMultipartyCoordinator$multiparty_release(
      AgentMultipartyComponent.Module instance, AgentMultipartyComponent component) {
    // The $multiparty_release suffix matches the @JvmName set on the Kotlin module function.
    return Preconditions.checkNotNullFromProvides(instance.provideAgentMultipartyCoordinator$multiparty_release(component));
  }
}
