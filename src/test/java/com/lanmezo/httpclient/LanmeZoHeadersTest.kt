/*
 * Checks that each LanmeZoHeaders.Authorization variant renders as its scheme, a space and the
 * token, and that External rejects a blank token.
 */
package com.lanmezo.httpclient

import org.junit.Assert.assertEquals
import org.junit.Test

class LanmeZoHeadersTest {

    @Test
    fun authorizationValues() {
        assertEquals("Bearer abc", LanmeZoHeaders.Authorization.Bearer("abc").toString())
        // An empty Token still keeps the space after the scheme.
        assertEquals("Token ", LanmeZoHeaders.Authorization.Token("").toString())
        assertEquals("External xyz", LanmeZoHeaders.Authorization.External(AuthorizationToken("xyz")).toString())
    }

    @Test(expected = LanmeZoHeadersException::class)
    fun blankExternalTokenIsRefused() {
        LanmeZoHeaders.Authorization.External(AuthorizationToken("  "))
    }
}
