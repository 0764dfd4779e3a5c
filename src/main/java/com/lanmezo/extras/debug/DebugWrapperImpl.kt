/*
 * Builds an intent that opens the given URI in the Deeplink activity and hands it to the caller's
 * launcher lambda instead of starting it here.
 */
package com.lanmezo.extras.debug

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.lanmeZoComponent

class DebugWrapperImpl: DebugWrapper {

    override fun startWithIntent(uri: Uri, startIntent: (Intent) -> Unit) {
        val intent = Intent()
        intent.data = uri
        // CLEAR_TASK only works with NEW_TASK; together they clear any existing task so Deeplink
        // starts as the new root.
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.component = ComponentName(lanmeZoComponent.context(), Deeplink::class.java)
        startIntent(intent)
    }
}
