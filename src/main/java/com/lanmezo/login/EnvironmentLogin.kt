/*
 * Lists the login environments, each pairing a lookup key with a login base URL.
 */
package com.lanmezo.login

import java.util.Locale

sealed class EnvironmentLogin(val value: String, val baseUrl: String) {
    object QUALIF : EnvironmentLogin("qualif", "https://login-qualif.videoplatform.example")
    object PPR : EnvironmentLogin("ppr", "https://login-ppr.videoplatform.example")
    object PROD : EnvironmentLogin("prod", "https://login.videoplatform.example")

    companion object {
        /**
         * Gathers the object instance of every sealed subclass through Kotlin reflection.
         */
        fun values() = EnvironmentLogin::class.sealedSubclasses.map { it.objectInstance as EnvironmentLogin }

        /**
         * Lookup is case-insensitive, so "QUALIF" matches QUALIF, while a null or unknown name
         * falls back to PROD.
         */
        fun with(env: String?): EnvironmentLogin {
            val environment = env?.lowercase(Locale.ROOT)
            return values().find { it.value == environment } ?: PROD
        }
    }
}
