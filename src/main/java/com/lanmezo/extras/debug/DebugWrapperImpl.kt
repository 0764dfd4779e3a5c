package com.lanmezo.extras.debug

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.lanmeZoComponent

class DebugWrapperImpl: DebugWrapper {

    /**
     * Builds an intent for the Deeplink activity carrying the given uri and hands it to the
     * callback, which is responsible for launching it.
     */
    override fun startWithIntent(uri: Uri, myCallback: (Intent) -> Unit) {
        val data = uri
        val i = Intent()
        i.data = data
        // NEW_TASK with CLEAR_TASK makes the launch work from a non-activity context and replaces
        // any existing task.
        i.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.component = ComponentName(lanmeZoComponent.context(), Deeplink::class.java)
        myCallback(i)
    }
}
