/*
 * Bundles what annotation drawing works with: the container view, the settings interactor, the
 * parser and event outputs, the drawing mode selector and a scheduler. It only holds these
 * references and has no behaviour of its own.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import io.reactivex.rxjava3.core.Scheduler

class AnnotationDrawer(
    val container: ViewGroup,
    val settingsInteractor: SettingsInteractor,
    val parserOut: AdvancedAnnotationsParser.Out,
    val eventInterpreterOut: EventInterpreter.Out,
    val drawingModeSelector: DrawingModeSelector,
    val mainScheduler: Scheduler
)
