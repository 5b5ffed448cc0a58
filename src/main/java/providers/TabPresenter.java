/*
 * Implements RequestGateway by passing each call to one injected collaborator and returning its
 * XtsRequest unchanged, with no state beyond those references. getSession goes to sessionProvider,
 * getValue to storeProvider.getStore, putValue to valueProvider.provideValue and sendRequest to
 * requestSender.
 */
package providers;

import app.factory.XtsRequest;

import javax.inject.Inject;

import net.quaritor.ixlavex.ipc.model.Request;

/**
 * Hands each kind of request to the provider that builds it.
 */
public final class TabPresenter implements RequestGateway {
    public final RequestSender requestSender;

    public final SessionProvider sessionProvider;

    public final StoreProvider storeProvider;

    public final ValueProvider valueProvider;

    /**
     * Constructor injection through javax.inject; the public fields are final, so each
     * collaborator is fixed for the presenter's lifetime.
     */
    @Inject
    public TabPresenter(RequestSender requestSender, SessionProvider sessionProvider, StoreProvider storeProvider, ValueProvider valueProvider) {
        this.requestSender = requestSender;
        this.sessionProvider = sessionProvider;
        this.storeProvider = storeProvider;
        this.valueProvider = valueProvider;
    }

    @Override
    public XtsRequest getSession() {
        return sessionProvider.getSession();
    }

    @Override
    public XtsRequest getValue(String s) {
        return storeProvider.getStore(s);
    }

    @Override
    public XtsRequest putValue(String s, Object obj) {
        return valueProvider.provideValue(s, obj);
    }

    @Override
    public XtsRequest sendRequest(String s, Request request) {
        return requestSender.send(s, request);
    }
}
