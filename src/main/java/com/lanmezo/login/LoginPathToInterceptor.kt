package com.lanmezo.login

/**
 * The first path segment values of URLs that the login web view hands over to LanmeZo.
 */
sealed class LoginPathToInterceptor(val value: String) {
    object NewLogin : LoginPathToInterceptor("sso")
    object OldLogin : LoginPathToInterceptor("register")
}
