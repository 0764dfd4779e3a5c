/*
 * Declares the Dagger component that injects MediaCaptureFragment. The builder must be given both
 * dependency components, as Injector.kt does.
 */
package com.lanmezo.mediacapture.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment
import com.lanmezo.mediacapture.repo.di.RepositoryModule
import com.lanmezo.pratik.repositories.media.di.MediaComponent
import dagger.Component

@MediaCaptureScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
        MediaComponent::class],
    modules = [
        RepositoryModule::class
    ])
/**
 * Combines bindings from LanmeZoComponent and MediaComponent with RepositoryModule.
 */
interface MediaCaptureComponent {

    fun inject(mediaCaptureFragment: MediaCaptureFragment)
}
