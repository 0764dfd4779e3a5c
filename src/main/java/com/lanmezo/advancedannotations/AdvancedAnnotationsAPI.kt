package com.lanmezo.advancedannotations

import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor

/**
 * The annotations feature as assembled by its component.
 */
class AdvancedAnnotationsAPI(
    val container: ViewGroup,
    val settingsInteractor: SettingsInteractor,
    val drawingModeSelector: DrawingModeSelector,
    val drawer: AnnotationDrawer,
    val eventInterpreter: EventInterpreter,
    val parser: AdvancedAnnotationsParserImpl,
    val messageSender: MessageSender,
    val stateHandler: StateHandler
) {

    /**
     * Where the settings are fetched from; null means no settings.
     */
    data class AdvancedAnnotationsSettingsUrl(val url: String?)

    // Host callbacks and values, supplied to the component's builder.
    interface InitialSenderColor

    interface MessageSender

    interface SenderIdGetter

    interface StateHandler
}
