/*
 * Declares the event interpreter and its output as marker interfaces with no members.
 * EventInterpreterImpl implements both, so one object serves wherever either is wanted.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import io.reactivex.rxjava3.core.Scheduler

interface EventInterpreter {
    /**
     * The parser and the drawer take this output side as a dependency.
     */
    interface Out
}

/**
 * One instance is both the interpreter and its output.
 */
class EventInterpreterImpl(
    val container: ViewGroup,
    val drawingModeSelector: DrawingModeSelector,
    val settingsInteractor: SettingsInteractor,
    val mainScheduler: Scheduler
) : EventInterpreter, EventInterpreter.Out
