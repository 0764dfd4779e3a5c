/*
 * Builds a MediaCaptureComponent on demand and caches it behind a weak reference. Callers reuse
 * the same instance while something else still holds it strongly. Once it has been collected, the
 * next inject call builds a new one.
 */
package com.lanmezo.mediacapture.di

import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.pratik.repositories.media.di.mediaComponent
import java.lang.ref.WeakReference

private var mediaCaptureComponentReference: WeakReference<MediaCaptureComponent> = WeakReference(null)

private fun getMediaCaptureComponent(): MediaCaptureComponent {
    // Copying the component into a local keeps it strongly reachable until the method returns, so
    // it cannot be cleared between the check and the return.
    var mediaCaptureComponent = mediaCaptureComponentReference.get()
    if (mediaCaptureComponent == null) {
        mediaCaptureComponent = newMediaCaptureComponentInstance()
        mediaCaptureComponentReference = WeakReference(mediaCaptureComponent)
    }
    return mediaCaptureComponent
}

fun inject(mediaCaptureFragment: MediaCaptureFragment) {
    getMediaCaptureComponent().inject(mediaCaptureFragment)
}

private fun newMediaCaptureComponentInstance(): MediaCaptureComponent {
    return DaggerMediaCaptureComponent.builder()
        .lanmeZoComponent(lanmeZoComponent)
        .mediaComponent(mediaComponent)
        .build()
}
