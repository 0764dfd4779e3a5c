/*
 * Maps incoming Uris to Experience variants by first path segment, scheme and host, throwing
 * LanmeZoUnknownUrlException for anything unmatched.
 */
package com.lanmezo.core.mapper

import android.net.Uri

import com.lanmezo.core.experiences.Experience
import com.lanmezo.core.experiences.LanmeZoUnknownUrlException

import timber.log.Timber

/**
 * Returns null for a Uri with no path segments instead of letting the index error escape.
 */
internal fun Uri.firstPath(): String? = try {
        pathSegments[0]
    } catch (exception: IndexOutOfBoundsException) {
        null
    }

/**
 * Branches are tested in order and the first match wins: with a host containing login, path /sso/x
 * gives VisualAssistance, /other gives Login, and /a/x gives DigitalFlow regardless of host.
 */
internal fun Uri.toExperience() : Experience = when {
    this.firstPath() == "a" -> Experience.DigitalFlow(this)
    this.firstPath() == "feature" -> Experience.Feature(this)
    scheme == "debug" -> Experience.DeveloperMod(this)
    firstPath() in listOf("b", "call", "app_webrtc", "noapp", "noapp_webrtc", "noapp_choice", "register", "mobile") || host == "rtcc" -> Experience.VisualAssistance(this)
    host?.contains("login") == true && firstPath() == "sso" -> Experience.VisualAssistance(this)
    host?.contains("login") == true -> Experience.Login(this)
    else -> {
        Timber.e("unable to parse uri $this")
        throw LanmeZoUnknownUrlException("unable to parse uri $this")
    }
}

/**
 * Any URI that maps to another experience is rejected here with LanmeZoUnknownUrlException.
 */
internal fun Uri.toVisualAssistance(): Experience.VisualAssistance =
    (this.toExperience() as? Experience.VisualAssistance) ?: throw LanmeZoUnknownUrlException("unable to handle this uri with visual assistance $this")
