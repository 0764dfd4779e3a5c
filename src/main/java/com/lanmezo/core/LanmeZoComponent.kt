package com.lanmezo.core

import android.app.Application
import com.lanmezo.core.di.DaggerLanmeZoComponent
import com.lanmezo.core.di.LanmeZoComponent

/**
 * The application-wide core component; [initLanmeZoComponent] binds it to the Application at start.
 */
internal lateinit var lanmeZoComponent: LanmeZoComponent
    private set

internal fun initLanmeZoComponent(application: Application) {
    lanmeZoComponent = DaggerLanmeZoComponent.factory().create(application)
}
