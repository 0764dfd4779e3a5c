/*
 * A singleton component that exposes one coordinator. Its module builds
 * AgentMultipartyCoordinatorImpl from the component itself, so the coordinator and the component
 * refer to each other.
 */
package com.lanmezo.features.agent.multiparty

import dagger.Component
import dagger.Provides
import javax.inject.Singleton

@Singleton
@Component(modules = [AgentMultipartyComponent.Module::class])
interface AgentMultipartyComponent {

    val coordinator: AgentMultipartyCoordinatorImpl

    @Component.Builder
    interface Builder {
        /**
         * The builder takes no inputs, because the module has a no-argument constructor.
         */
        fun build(): AgentMultipartyComponent
    }

    @dagger.Module
    class Module {
        /**
         * The coordinator is built with the component that holds it.
         */
        @Provides
        @Singleton
        @JvmName("provideAgentMultipartyCoordinator\$multiparty_release")
        internal fun provideAgentMultipartyCoordinator(component: AgentMultipartyComponent) =
            AgentMultipartyCoordinatorImpl(component)
    }
}
