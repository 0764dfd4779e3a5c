/*
 * Checks that EnvironmentLogin.with matches names regardless of case and returns PROD for an
 * unknown name or for null.
 */
package com.lanmezo.login

import org.junit.Assert.assertSame
import org.junit.Test

class EnvironmentLoginTest {

    @Test
    fun withIgnoresCaseAndFallsBackToProd() {
        assertSame(EnvironmentLogin.PPR, EnvironmentLogin.with("PPR"))
        assertSame(EnvironmentLogin.QUALIF, EnvironmentLogin.with("qualif"))
        assertSame(EnvironmentLogin.PROD, EnvironmentLogin.with("test"))
        assertSame(EnvironmentLogin.PROD, EnvironmentLogin.with(null))
    }
}
