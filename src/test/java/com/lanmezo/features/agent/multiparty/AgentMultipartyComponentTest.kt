/*
 * Checks the Dagger-generated component: reading coordinator twice gives one instance, that
 * coordinator holds the component that built it, and another component builds a different
 * coordinator.
 */
package com.lanmezo.features.agent.multiparty

import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class AgentMultipartyComponentTest {

    @Test
    fun oneCoordinatorPerComponentBuiltWithIt() {
        val component = DaggerAgentMultipartyComponent.create()
        val coordinator = component.coordinator

        assertSame(coordinator, component.coordinator)
        assertSame(component, coordinator.component)
        assertNotSame(coordinator, DaggerAgentMultipartyComponent.create().coordinator)
    }
}
