/*
 * Implements RequestSender by handing both arguments straight to the injected RequestFactory and
 * returning its SubmitRequest. create wraps one new instance in an InstanceFactory, so that
 * provider hands out the same object on every get.
 */
package providers;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import app.factory.RequestFactory;
import app.factory.SubmitRequest;

import net.quaritor.ixlavex.ipc.model.Request;

@DaggerGenerated
public final class RequestSenderImpl implements RequestSender {
    public final RequestFactory requestFactory;

    public RequestSenderImpl(RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    public static Provider<RequestSender> create(RequestFactory requestFactory) {
        return InstanceFactory.create(new RequestSenderImpl(requestFactory));
    }

    @Override
    public SubmitRequest send(String str, Request request) {
        return this.requestFactory.get(str, request);
    }
}
