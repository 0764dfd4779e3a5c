package net.midanex.sdk.di

import dagger.Component
import net.midanex.sdk.Rtcc

/**
 * The SDK's component: it fills the fields of Rtcc that carry @Inject.
 */
@Component
interface RtccComponent {
    fun inject(rtcc: Rtcc)
}
