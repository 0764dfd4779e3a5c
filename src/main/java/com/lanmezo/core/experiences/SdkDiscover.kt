/*
 * Builds an optional wrapper instance for each SDK feature through reflection, returning null
 * rather than throwing when a feature cannot be created. Debug, login and visual assistance
 * implementations are referenced by class, while digital flow and feature are looked up by fully
 * qualified name at runtime, so if those classes are absent from the build, ClassNotFoundException
 * is raised and the result is null. Each function makes the no-argument constructor accessible
 * before calling it, so non-public constructors still work. Callers must handle null for every
 * wrapper.
 */
package com.lanmezo.core.experiences

import com.lanmezo.core.experiences.wrapper.DebugWrapper
import com.lanmezo.core.experiences.wrapper.DigitalFlowWrapper
import com.lanmezo.core.experiences.wrapper.FeatureWrapper
import com.lanmezo.core.experiences.wrapper.LoginWrapper
import com.lanmezo.core.experiences.wrapper.VisualAssistanceWrapper
import com.lanmezo.extras.debug.DebugWrapperImpl
import com.lanmezo.login.LoginWrapperImpl
import com.lanmezo.universal.VisualAssistanceWrapperImpl

import timber.log.Timber

internal fun initDebugWrapper(): DebugWrapper? {
    return try {
        DebugWrapperImpl::class
                .java
                .getDeclaredConstructor()
                .apply {
                    // Without this, a private constructor would make newInstance throw
                    // IllegalAccessException.
                    isAccessible = true
                }
                .newInstance()
    } catch (exception: Exception) {
        // Any failure is logged and reported as null instead of crashing startup.
        Timber.e(exception, "unable to instantiate debug")
        null
    }
}

internal fun initDigitalFlow(): DigitalFlowWrapper? {
    return try {
        // Resolved by name, so this file needs no compile-time reference to the class; the cast
        // below sits inside the try, so a class of the wrong type also ends in null.
        Class
                .forName("com.lanmezo.digitalflow.DigitalFlowWrapperImpl")
                .getDeclaredConstructor()
                .apply {
                    isAccessible = true
                }
                .newInstance() as DigitalFlowWrapper

    } catch (exception: Exception) {
        Timber.e(exception, "unable to instantiate digital flow")
        null
    }
}

internal fun initFeatureWrapper(): FeatureWrapper? {
    return try {
        Class
                .forName("com.lanmezo.agent.FeatureWrapperImpl")
                .getDeclaredConstructor()
                .apply {
                    isAccessible = true
                }
                .newInstance() as FeatureWrapper

    } catch (exception: Exception) {
        Timber.e(exception, "unable to instantiate feature")
        null
    }
}

internal fun initLoginWrapper(): LoginWrapper? {
    return try {
        LoginWrapperImpl::class
                .java
                .getDeclaredConstructor()
                .apply {
                    isAccessible = true
                }
                .newInstance()

    } catch (exception: Exception) {
        Timber.e(exception, "unable to instantiate Login")
        null
    }
}

internal fun initVisualAssistanceWrapper(): VisualAssistanceWrapper? {
    return try {
        VisualAssistanceWrapperImpl::class
                .java
                .getDeclaredConstructor()
                .apply {
                    isAccessible = true
                }
                .newInstance()

    } catch (exception: Exception) {
        Timber.e(exception, "unable to instantiate visual assistance")
        null
    }
}
