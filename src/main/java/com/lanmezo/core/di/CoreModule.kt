/*
 * Dagger module exposing the injected Application as the graph's Context binding.
 */
package com.lanmezo.core.di

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

@Module
internal class CoreModule {
    @Provides
    fun provideContext(application: Application): Context = application
}
