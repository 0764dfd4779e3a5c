package com.lanmezo.universal.displayname

/** Bus event: the session asks for the guest's display name (and language). */
class DisplayNameRequestEvent(private val request: DisplayNameAndLiveTranslation) {
    fun displayNameAndLiveTranslation() = request
}
