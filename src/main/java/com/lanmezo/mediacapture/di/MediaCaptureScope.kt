package com.lanmezo.mediacapture.di

import javax.inject.Scope

/**
 * One instance per media capture component.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class MediaCaptureScope
