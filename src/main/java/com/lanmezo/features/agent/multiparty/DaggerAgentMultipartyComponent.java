/*
 * Builds the multiparty agent component and serves one coordinator per component instance. Both
 * builder() and create() end in an implementation holding a fresh Module. Its initialize step
 * feeds a provider of the component itself into the coordinator factory and wraps that factory in
 * DoubleCheck, so the coordinator is made on the first getCoordinator call and the same object is
 * returned afterwards.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerAgentMultipartyComponent {
  private DaggerAgentMultipartyComponent() {
  }

  public static AgentMultipartyComponent.Builder builder() {
    return new Builder();
  }

  public static AgentMultipartyComponent create() {
    return new Builder().build();
  }

  public static final class Builder implements AgentMultipartyComponent.Builder {
    private Builder() {
    }

    @Override
    public AgentMultipartyComponent build() {
      return new AgentMultipartyComponentImpl(new AgentMultipartyComponent.Module());
    }
  }

  public static final class AgentMultipartyComponentImpl implements AgentMultipartyComponent {
    private final AgentMultipartyComponentImpl agentMultipartyComponentImpl = this;

    private Provider<AgentMultipartyComponent> agentMultipartyComponentProvider;

    private Provider<AgentMultipartyCoordinatorImpl> provideAgentMultipartyCoordinator$multiparty_releaseProvider;

    private AgentMultipartyComponentImpl(AgentMultipartyComponent.Module moduleParam) {
      initialize(moduleParam);
    }

    private void initialize(final AgentMultipartyComponent.Module moduleParam) {
      // Wraps this component as a fixed-value provider so the coordinator factory can receive the
      // component that owns it.
      this.agentMultipartyComponentProvider = InstanceFactory.create(agentMultipartyComponentImpl);
      this.provideAgentMultipartyCoordinator$multiparty_releaseProvider = DoubleCheck.provider(AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory.create(moduleParam, agentMultipartyComponentProvider));
    }

    @Override
    public AgentMultipartyCoordinatorImpl getCoordinator() {
      // Two calls on one component return the same coordinator; a second component from create()
      // gets its own.
      return provideAgentMultipartyCoordinator$multiparty_releaseProvider.get();
    }
  }
}
