package com.lanmezo.universal.api

/**
 * The Universal backend environments and the base URL of their API.
 */
enum class Environment(private val baseUrl: String) {
    PROD("https://api.videoplatform.example/"),
    PPR("https://api-ppr.videoplatform.example/"),
    QUALIF("https://api-qualif.videoplatform.example/");

    fun baseUrl() = baseUrl
}
