package com.lanmezo.core.experiences

import android.content.Intent
import android.net.Uri
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.core.mapper.toExperience

/**
 * Starts the experience a link stands for through the wrapper of its module.
 */
object LanmeZo {

    /**
     * @param payload the push notification payload as JSON, if the link came with one
     * @throws LanmeZoUnknownUrlException when the link maps to no experience
     */
    fun start(uri: Uri, payload: String? = null) {
        val startIntent: (Intent) -> Unit = { lanmeZoComponent.context().startActivity(it) }
        // An absent optional module gives a null wrapper, which SdkDiscover has logged.
        when (val experience = uri.toExperience()) {
            is Experience.DeveloperMod -> initDebugWrapper()?.startWithIntent(experience.uri, startIntent)
            is Experience.Login -> initLoginWrapper()?.startWithIntent(experience.uri, startIntent)
            is Experience.VisualAssistance -> initVisualAssistanceWrapper()?.start(experience.uri, payload)
            is Experience.DigitalFlow -> initDigitalFlow()?.startWithIntent(experience.uri, startIntent)
            is Experience.Feature -> initFeatureWrapper()?.startWithIntent(experience.uri, startIntent)
        }
    }
}
