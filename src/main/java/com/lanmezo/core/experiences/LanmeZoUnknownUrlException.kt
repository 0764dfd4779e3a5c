package com.lanmezo.core.experiences

/**
 * Thrown for a link that maps to no experience.
 */
class LanmeZoUnknownUrlException(message: String) : RuntimeException(message)
