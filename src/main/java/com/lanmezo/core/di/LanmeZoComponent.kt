/*
 * Dagger component scoped to AppScope; its factory binds the Application instance, which
 * CoreModule then supplies as Context.
 */
package com.lanmezo.core.di

import android.app.Application
import android.content.Context

import dagger.BindsInstance
import dagger.Component

@AppScope
@Component(modules = [CoreModule::class])
internal interface LanmeZoComponent {
    fun context(): Context

    @Component.Factory
    interface Factory {
        fun create(@BindsInstance application: Application) : LanmeZoComponent
    }
}
