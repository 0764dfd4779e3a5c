package com.lanmezo.core.experiences

import android.net.Uri

/**
 * The kind of experience a link starts (see toExperience).
 */
internal sealed class Experience(val uri: Uri) {
    class DigitalFlow(uri: Uri) : Experience(uri)
    class Feature(uri: Uri) : Experience(uri)
    class DeveloperMod(uri: Uri) : Experience(uri)
    class VisualAssistance(uri: Uri) : Experience(uri)
    class Login(uri: Uri) : Experience(uri)
}
