package com.lanmezo.core.di

import javax.inject.Scope

/**
 * One instance per application component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
internal annotation class AppScope
