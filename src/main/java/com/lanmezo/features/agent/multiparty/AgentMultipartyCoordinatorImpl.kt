/*
 * Holds the component that built it and has no behaviour of its own.
 */
package com.lanmezo.features.agent.multiparty

class AgentMultipartyCoordinatorImpl(val component: AgentMultipartyComponent)
