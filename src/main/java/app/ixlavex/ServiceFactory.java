/*
 * Dagger factory for CrashReporter, which needs four dependencies: an XTSApplication, a ZipUtils,
 * an McUtils and an EventDispatcher. Each one comes from its own provider field. create, the
 * constructor, newInstance and the CrashReporter constructor all take them in that same order.
 * Because the four types differ, passing them out of order fails to compile instead of silently
 * swapping values.
 */
package app.ixlavex;

import app.core.XTSApplication;
import app.iam.EventDispatcher;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ServiceFactory implements Factory<CrashReporter> {
    public final Provider<XTSApplication> contextProvider;

    /**
     * Supplies the ZipUtils instance; likewise, handlerProvider supplies McUtils and
     * loggerProvider supplies EventDispatcher.
     */
    public final Provider<ZipUtils> listenerHubProvider;

    public final Provider<McUtils> handlerProvider;

    public final Provider<EventDispatcher> loggerProvider;

    public ServiceFactory(
            Provider<XTSApplication> contextProvider,
            Provider<ZipUtils> listenerHubProvider,
            Provider<McUtils> handlerProvider,
            Provider<EventDispatcher> loggerProvider
    ) {
        this.contextProvider = contextProvider;
        this.listenerHubProvider = listenerHubProvider;
        this.handlerProvider = handlerProvider;
        this.loggerProvider = loggerProvider;
    }


    public static CrashReporter newInstance(
            XTSApplication context,
            ZipUtils listenerHub,
            McUtils handler,
            EventDispatcher logger
    ) {
        return new CrashReporter(context, listenerHub, handler, logger);
    }


    public static ServiceFactory create(
            Provider<XTSApplication> contextProvider,
            Provider<ZipUtils> listenerHubProvider,
            Provider<McUtils> handlerProvider,
            Provider<EventDispatcher> loggerProvider
    ) {
        return new ServiceFactory(contextProvider, listenerHubProvider, handlerProvider, loggerProvider);
    }

    /**
     * Resolves the four providers left to right on every call, since Java evaluates arguments in
     * order, and builds a new CrashReporter each time.
     */
    @Override
    public CrashReporter get() {
        return newInstance(
                contextProvider.get(),
                listenerHubProvider.get(),
                handlerProvider.get(),
                loggerProvider.get()
        );
    }
}
