/*
 * Tells Dagger how to build each part of the annotations feature from the host values bound in the
 * component. One FrameLayout serves as the shared container, and the network connector yields the
 * API, which together with the settings URL forms the repository behind SettingsInteractor.
 * Construction runs container and selector first, then EventInterpreterImpl, then the parser
 * (which needs the interpreter's Out side), then the drawer (which needs both Out sides), and
 * finally AdvancedAnnotationsAPI. Every method carries AdvancedAnnotationsScope, so each binding
 * is built once per component and shared by all consumers.
 */
package com.lanmezo.advancedannotations

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lanmezo.advancedannotations.data.API
import com.lanmezo.advancedannotations.data.AdvancedAnnotationsRepositoryImpl
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.libraries.network.NetworkConnector
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler

/**
 * The JVM names keep the "$advancedannotations_release" suffix the generated factories call.
 */
@Module
class AdvancedAnnotationsModule {

    /**
     * A fresh FrameLayout built from the bound Context; because it is scoped, the interpreter, the
     * drawer and the API all receive this same view.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideContainer\$advancedannotations_release")
    internal fun provideContainer(context: Context): ViewGroup = FrameLayout(context)

    /**
     * The API implementation comes from the connector's create call, given the API interface
     * class.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideAPI\$advancedannotations_release")
    internal fun provideAPI(networkConnector: NetworkConnector): API = networkConnector.create(API::class.java)

    /**
     * The settings URL object is passed through as is, so a null url inside it reaches the
     * repository unchanged.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideRepository\$advancedannotations_release")
    internal fun provideRepository(
        api: API,
        url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl
    ): AdvancedAnnotationsRepository = AdvancedAnnotationsRepositoryImpl(api, url)

    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideSettingsInteractor\$advancedannotations_release")
    internal fun provideSettingsInteractor(repository: AdvancedAnnotationsRepository) = SettingsInteractor(repository)

    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideDrawingModeSelector\$advancedannotations_release")
    internal fun provideDrawingModeSelector(initialSenderColor: AdvancedAnnotationsAPI.InitialSenderColor) =
        DrawingModeSelector(initialSenderColor)

    /**
     * EventInterpreterImpl is bound once here and re-exposed below as EventInterpreter.Out and
     * EventInterpreter; those two methods return their argument, so all three types resolve to
     * this one object.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideEventInterpreterImpl\$advancedannotations_release")
    internal fun provideEventInterpreterImpl(
        container: ViewGroup,
        drawingModeSelector: DrawingModeSelector,
        settingsInteractor: SettingsInteractor,
        mainScheduler: Scheduler
    ) = EventInterpreterImpl(container, drawingModeSelector, settingsInteractor, mainScheduler)

    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideEventInterpreterOut\$advancedannotations_release")
    internal fun provideEventInterpreterOut(eventInterpreter: EventInterpreterImpl): EventInterpreter.Out = eventInterpreter

    /**
     * The parser depends only on the interpreter's Out side, and the interpreter takes no parser,
     * so the dependency runs one way.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideParserImpl\$advancedannotations_release")
    internal fun provideParserImpl(
        eventInterpreterOut: EventInterpreter.Out,
        senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter
    ) = AdvancedAnnotationsParserImpl(eventInterpreterOut, senderIdGetter)

    /**
     * Returns the parser itself under its Out type; the drawer consumes this view of it while the
     * API keeps the concrete parser.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideParserOut\$advancedannotations_release")
    internal fun provideParserOut(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser.Out = parser

    /**
     * The drawer shares the container, settings, selector and scheduler with the interpreter, and
     * reads the Out sides of both the parser and the interpreter.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideDrawer\$advancedannotations_release")
    internal fun provideDrawer(
        container: ViewGroup,
        settingsInteractor: SettingsInteractor,
        parserOut: AdvancedAnnotationsParser.Out,
        eventInterpreterOut: EventInterpreter.Out,
        drawingModeSelector: DrawingModeSelector,
        mainScheduler: Scheduler
    ) = AnnotationDrawer(container, settingsInteractor, parserOut, eventInterpreterOut, drawingModeSelector, mainScheduler)

    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideEventInterpreter\$advancedannotations_release")
    internal fun provideEventInterpreter(eventInterpreter: EventInterpreterImpl): EventInterpreter = eventInterpreter

    /**
     * The API only gathers references: the message sender and state handler come straight from the
     * builder, and the rest are the scoped objects above.
     */
    @Provides
    @AdvancedAnnotationsScope
    @JvmName("provideAdvancedAnnotationAPI\$advancedannotations_release")
    internal fun provideAdvancedAnnotationAPI(
        container: ViewGroup,
        settingsInteractor: SettingsInteractor,
        drawingModeSelector: DrawingModeSelector,
        drawer: AnnotationDrawer,
        eventInterpreter: EventInterpreter,
        parser: AdvancedAnnotationsParserImpl,
        messageSender: AdvancedAnnotationsAPI.MessageSender,
        stateHandler: AdvancedAnnotationsAPI.StateHandler
    ) = AdvancedAnnotationsAPI(
        container, settingsInteractor, drawingModeSelector, drawer, eventInterpreter, parser, messageSender, stateHandler
    )
}
