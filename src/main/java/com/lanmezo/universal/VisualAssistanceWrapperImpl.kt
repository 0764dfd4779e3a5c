/*
 * Implements the core visual-assistance wrapper by passing each start request unchanged to
 * Universal.start.
 */
package com.lanmezo.universal

import android.net.Uri
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper

class VisualAssistanceWrapperImpl : VisualAssistanceWrapper {
    override fun start(uri: Uri, payload: String?) = Universal.start(uri, payload)
}
