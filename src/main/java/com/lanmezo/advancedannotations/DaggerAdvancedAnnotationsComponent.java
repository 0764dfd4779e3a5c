/*
 * Builds the object graph for the advanced annotations feature with Dagger. A fluent Builder
 * collects eight objects from the caller, and build rejects any that were never set.
 * AdvancedAnnotationsComponentImpl then wires those objects into providers for the container, API,
 * repository, settings interactor, drawing mode selector, event interpreter, parser and drawer.
 * Each module-backed provider is wrapped in DoubleCheck, so each such binding is created at most
 * once per component and shared by everything that depends on it. getApi is the component's one
 * accessor, and its first call creates the chain of bindings behind AdvancedAnnotationsAPI.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAdvancedAnnotationsComponent {
    // Kept private so that components are obtained only through builder().
    private DaggerAdvancedAnnotationsComponent() {
    }

    // Each call returns a fresh Builder, so every component built from it gets its own module and
    // its own set of cached bindings.
    public static AdvancedAnnotationsComponent.Builder builder() {
        return new Builder();
    }

    // Setters may be called in any order and more than once, and the last value set is kept. A
    // null argument throws NullPointerException inside the setter itself. A setter that is never
    // called is only detected in build.
    public static final class Builder implements AdvancedAnnotationsComponent.Builder {
        private Context context;

        private AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor;

        private Scheduler mainScheduler;

        private AdvancedAnnotationsAPI.MessageSender messageSender;

        private NetworkConnector networkConnector;

        private AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter;

        private AdvancedAnnotationsAPI.StateHandler stateHandler;

        private AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl url;

        private Builder() {
        }

        @Override
        public Builder context(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder initialSenderColor(AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor) {
            this.initialSenderColor = Preconditions.checkNotNull(initialSenderColor);
            return this;
        }

        @Override
        public Builder mainScheduler(Scheduler mainScheduler) {
            this.mainScheduler = Preconditions.checkNotNull(mainScheduler);
            return this;
        }

        @Override
        public Builder messageSender(AdvancedAnnotationsAPI.MessageSender messageSender) {
            this.messageSender = Preconditions.checkNotNull(messageSender);
            return this;
        }

        @Override
        public Builder networkConnector(NetworkConnector networkConnector) {
            this.networkConnector = Preconditions.checkNotNull(networkConnector);
            return this;
        }

        @Override
        public Builder senderIdGetter(AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter) {
            this.senderIdGetter = Preconditions.checkNotNull(senderIdGetter);
            return this;
        }

        @Override
        public Builder stateHandler(AdvancedAnnotationsAPI.StateHandler stateHandler) {
            this.stateHandler = Preconditions.checkNotNull(stateHandler);
            return this;
        }

        @Override
        public Builder url(AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl url) {
            this.url = Preconditions.checkNotNull(url);
            return this;
        }

        @Override
        public AdvancedAnnotationsComponent build() {
            // All eight inputs are required, and the first missing one in this check order raises
            // IllegalStateException naming its class. For example, if both url and stateHandler
            // were never set, the error names AdvancedAnnotationsSettingsUrl because url is
            // checked first.
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(mainScheduler, Scheduler.class);
            Preconditions.checkBuilderRequirement(url, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl.class);
            Preconditions.checkBuilderRequirement(networkConnector, NetworkConnector.class);
            Preconditions.checkBuilderRequirement(messageSender, AdvancedAnnotationsAPI.MessageSender.class);
            Preconditions.checkBuilderRequirement(stateHandler, AdvancedAnnotationsAPI.StateHandler.class);
            Preconditions.checkBuilderRequirement(senderIdGetter, AdvancedAnnotationsAPI.SenderIdGetter.class);
            Preconditions.checkBuilderRequirement(initialSenderColor, AdvancedAnnotationsAPI.InitialSenderColor.class);
            // A new AdvancedAnnotationsModule is created on every build, so no module instance is
            // shared between two components.
            return new AdvancedAnnotationsComponentImpl(new AdvancedAnnotationsModule(), context, mainScheduler, url, networkConnector, messageSender, stateHandler, senderIdGetter, initialSenderColor);
        }
    }

    // Holds one provider per binding. The fields are assigned only in initialize, and dependents
    // read them through these providers, never through the raw objects.
    public static final class AdvancedAnnotationsComponentImpl implements AdvancedAnnotationsComponent {
        private final AdvancedAnnotationsComponentImpl advancedAnnotationsComponentImpl = this;

        private Provider<Context> contextProvider;

        private Provider<API> provideAPI$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsAPI> provideAdvancedAnnotationAPI$advancedannotations_releaseProvider;

        private Provider<AnnotationDrawer> provideDrawer$advancedannotations_releaseProvider;

        private Provider<DrawingModeSelector> provideDrawingModeSelector$advancedannotations_releaseProvider;

        private Provider<EventInterpreter> provideEventInterpreter$advancedannotations_releaseProvider;

        private Provider<EventInterpreterImpl> provideEventInterpreterImpl$advancedannotations_releaseProvider;

        private Provider<EventInterpreter.Out> provideEventInterpreterOut$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsParserImpl> provideParserImpl$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsParser.Out> provideParserOut$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsRepository> provideRepository$advancedannotations_releaseProvider;

        private Provider<SettingsInteractor> provideSettingsInteractor$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider;

        private Provider<ViewGroup> provideContainer$advancedannotations_releaseProvider;

        private Provider<NetworkConnector> networkConnectorProvider;

        private Provider<Scheduler> mainSchedulerProvider;

        private Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider;

        private Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider;

        private Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

        private Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

        private AdvancedAnnotationsComponentImpl(AdvancedAnnotationsModule advancedAnnotationsModule,
                Context contextParam, Scheduler mainSchedulerParam,
                AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl urlParam,
                NetworkConnector networkConnectorParam, AdvancedAnnotationsAPI.MessageSender messageSenderParam,
                AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
                AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
                AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam) {

            // Construction only wires providers together. No module method runs until some
            // provider's get is first called, which in this class happens through getApi.
            initialize(advancedAnnotationsModule, contextParam, mainSchedulerParam, urlParam, networkConnectorParam, messageSenderParam, stateHandlerParam, senderIdGetterParam, initialSenderColorParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final AdvancedAnnotationsModule advancedAnnotationsModule,
                final Context contextParam, final Scheduler mainSchedulerParam,
                final AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl urlParam,
                final NetworkConnector networkConnectorParam,
                final AdvancedAnnotationsAPI.MessageSender messageSenderParam,
                final AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
                final AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
                final AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam) {
            // Builder inputs are wrapped with InstanceFactory, which returns the same object on
            // every get, so they need no DoubleCheck.
            this.contextProvider = InstanceFactory.create(contextParam);
            // Order matters in this method: each create call receives the current value of the
            // provider fields passed to it. If a line were moved above the assignment of a
            // provider it uses, that factory would hold null and fail when first asked for a
            // value.
            this.provideContainer$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory.create(advancedAnnotationsModule, contextProvider));
            this.networkConnectorProvider = InstanceFactory.create(networkConnectorParam);
            // The API binding depends only on the network connector. It is cached because the
            // repository, and every binding built on the repository, must share one API.
            this.provideAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModule, networkConnectorProvider));
            this.urlProvider = InstanceFactory.create(urlParam);
            // The repository combines the cached API with the settings URL, and the settings
            // interactor on the next line is built on top of this single repository.
            this.provideRepository$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideAPI$advancedannotations_releaseProvider, urlProvider));
            this.provideSettingsInteractor$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideRepository$advancedannotations_releaseProvider));
            this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
            // The drawing mode selector needs only the initial sender color. The interpreter,
            // drawer and top-level API all receive this same cached selector.
            this.provideDrawingModeSelector$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory.create(advancedAnnotationsModule, initialSenderColorProvider));
            this.mainSchedulerProvider = InstanceFactory.create(mainSchedulerParam);
            // EventInterpreterImpl combines the container, drawing mode selector, settings
            // interactor and main scheduler. It is the one concrete object behind both the
            // EventInterpreter and EventInterpreter.Out bindings.
            this.provideEventInterpreterImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, mainSchedulerProvider));
            // The Out view and the interpreter below are both derived from the same memoized
            // EventInterpreterImpl provider, so they share one instance within this component.
            this.provideEventInterpreterOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterImpl$advancedannotations_releaseProvider));
            this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
            // The parser reads the interpreter's Out side and the sender id getter. So creating
            // the parser first creates the EventInterpreterImpl and everything that object depends
            // on.
            this.provideParserImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterOut$advancedannotations_releaseProvider, senderIdGetterProvider));
            // The parser's Out view gets its own cached provider, so that the drawer can consume
            // parser output without depending on the concrete AdvancedAnnotationsParserImpl.
            this.provideParserOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideParserImpl$advancedannotations_releaseProvider));
            // The drawer has the widest set of inputs: container, settings, both Out views, mode
            // selector and main scheduler. Asking for it therefore creates most of the other
            // bindings, including the repository, parser and interpreter.
            this.provideDrawer$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideParserOut$advancedannotations_releaseProvider, provideEventInterpreterOut$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, mainSchedulerProvider));
            // This is a separate cached provider, but it is derived from the same
            // EventInterpreterImpl provider as the Out view, so both expose one underlying
            // instance.
            this.provideEventInterpreter$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterImpl$advancedannotations_releaseProvider));
            // The message sender and state handler are consumed only by the top-level API binding
            // below.
            this.messageSenderProvider = InstanceFactory.create(messageSenderParam);
            this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
            // The top-level API takes the concrete parser implementation directly, not its Out
            // view. It also takes the drawer, the event interpreter, the settings interactor, the
            // mode selector, the container, the message sender and the state handler. Because
            // DoubleCheck caches it, repeated getApi calls return the same instance.
            this.provideAdvancedAnnotationAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideDrawer$advancedannotations_releaseProvider, provideEventInterpreter$advancedannotations_releaseProvider, provideParserImpl$advancedannotations_releaseProvider, messageSenderProvider, stateHandlerProvider));
        }

        @Override
        public AdvancedAnnotationsAPI getApi() {
            // The first call builds the graph in dependency order. For example, the network
            // connector yields the API, the API yields the repository, and the repository yields
            // the settings interactor, all before the interpreter, parser and drawer exist. Later
            // calls return the cached AdvancedAnnotationsAPI.
            return provideAdvancedAnnotationAPI$advancedannotations_releaseProvider.get();
        }
    }
}
