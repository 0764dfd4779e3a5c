package com.lanmezo.universal.displayname

import com.lanmezo.livetranslation.domain.Language

/**
 * A pending request for the guest's display name and live-translation language; [accept] completes
 * it once they are applied.
 */
class DisplayNameAndLiveTranslation(
    val displayName: String?,
    val languages: List<Language>,
    private val onAccept: () -> Unit,
) {
    fun accept() = onAccept()
}
