/*
 * A named IllegalArgumentException subtype that carries only a message.
 */
package com.lanmezo.httpclient

class LanmeZoHeadersException(message: String) : IllegalArgumentException(message)
