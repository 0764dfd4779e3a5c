/*
 * Supplies the Authorization header key and value builders whose toString gives the
 * scheme-prefixed value, e.g. Bearer("abc") renders "Bearer abc".
 */
package com.lanmezo.httpclient

/**
 * Header values used for request authorization.
 */
object LanmeZoHeaders {

    object Authorization {
        const val Key = "Authorization"

        class Bearer(private val token : String){
            override fun toString() = "Bearer $token"
        }
        class External(private val token : AuthorizationToken){
            override fun toString() = "External ${token.value}"
            /**
             * Blank tokens are rejected at construction, so an External value never renders as a
             * bare scheme.
             */
            init {
                if (token.value.isBlank()){
                    throw LanmeZoHeadersException("AuthorizationToken is blank or empty")
                }
            }
        }
        class Token(private val token : String){
            override fun toString() = "Token $token"
        }
    }
}
