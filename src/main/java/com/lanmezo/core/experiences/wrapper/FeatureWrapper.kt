package com.lanmezo.core.experiences.wrapper

import android.content.Intent
import android.net.Uri

interface FeatureWrapper {
    /**
     * Builds the launch intent for [uri] and hands it to [startIntent], which starts it.
     */
    fun startWithIntent(uri: Uri, startIntent: (Intent) -> Unit)
}
