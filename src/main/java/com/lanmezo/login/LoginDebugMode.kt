/*
 * Holds a login URL override; assigning null or empty stores the PROD base URL instead.
 */
package com.lanmezo.login

object LoginDebugMode {

    var debugUrl: String? = null
        set(value) {
            field = if (value.isNullOrEmpty()) EnvironmentLogin.PROD.baseUrl else value
        }
}
