/*
 * Declares the object graph for the annotations feature. It is a component scoped to
 * AdvancedAnnotationsScope, draws its bindings from AdvancedAnnotationsModule plus eight host
 * values passed through Builder, and exposes the assembled AdvancedAnnotationsAPI as api.
 */
package com.lanmezo.advancedannotations

import android.content.Context
import com.lanmezo.libraries.network.NetworkConnector
import dagger.BindsInstance
import dagger.Component
import io.reactivex.rxjava3.core.Scheduler

@AdvancedAnnotationsScope
@Component(modules = [AdvancedAnnotationsModule::class])
interface AdvancedAnnotationsComponent {

    /**
     * The API binding is scoped, so repeated reads of api on one component return one shared
     * instance.
     */
    val api: AdvancedAnnotationsAPI

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun context(context: Context): Builder

        @BindsInstance
        fun initialSenderColor(initialSenderColor: AdvancedAnnotationsAPI.InitialSenderColor): Builder

        @BindsInstance
        fun mainScheduler(mainScheduler: Scheduler): Builder

        @BindsInstance
        fun messageSender(messageSender: AdvancedAnnotationsAPI.MessageSender): Builder

        @BindsInstance
        fun networkConnector(networkConnector: NetworkConnector): Builder

        @BindsInstance
        fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder

        @BindsInstance
        fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder

        @BindsInstance
        fun url(url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder

        /**
         * Under Dagger's builder rules, every setter above must be called before build(), or
         * build() throws IllegalStateException.
         */
        fun build(): AdvancedAnnotationsComponent
    }
}
