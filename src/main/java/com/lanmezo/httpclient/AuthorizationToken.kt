/*
 * Wraps a raw authorization token string in its own type.
 */
package com.lanmezo.httpclient

data class AuthorizationToken(val value: String)
