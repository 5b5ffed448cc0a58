/*
 * Implements SessionProvider by returning whatever the injected HandlerFactory's get yields, with
 * no caching here. create builds one instance and wraps it in an InstanceFactory, so every get on
 * that provider returns the same object.
 */
package providers;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import app.factory.HandlerFactory;
import app.factory.SchemaRequest;

@DaggerGenerated
public final class SessionProviderImpl implements SessionProvider {
    public final HandlerFactory handlerFactory;

    public SessionProviderImpl(HandlerFactory handlerFactory) {
        this.handlerFactory = handlerFactory;
    }

    public static Provider<SessionProvider> create(HandlerFactory handlerFactory) {
        return InstanceFactory.create(new SessionProviderImpl(handlerFactory));
    }

    @Override
    public SchemaRequest getSession() {
        return this.handlerFactory.get();
    }
}
