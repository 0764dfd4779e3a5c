/*
 * Starts LoginActivity for a URI by building an explicit intent and passing it to the
 * caller-supplied launcher.
 */
package com.lanmezo.login

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.login.ui.LoginActivity

public class LoginWrapperImpl : LoginWrapper {
    override fun startWithIntent(uri: Uri, startIntent: (Intent) -> Unit) {
        Intent().run {
            data = uri
            // NEW_TASK allows the intent to be started from a non-Activity context such as the
            // application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            component = ComponentName(lanmeZoComponent.context(), LoginActivity::class.java)
            startIntent(this)
        }
    }
}
