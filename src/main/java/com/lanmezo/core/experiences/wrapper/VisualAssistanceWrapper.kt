package com.lanmezo.core.experiences.wrapper

import android.net.Uri

interface VisualAssistanceWrapper {
    /**
     * Starts visual assistance for a call link, with the push notification payload if any.
     */
    fun start(uri: Uri, payload: String?)
}
