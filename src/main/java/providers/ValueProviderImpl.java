/*
 * Implements ValueProvider by building a new SetValueRequest directly from its two arguments on
 * each call, a null value included. create wraps a single instance in an InstanceFactory, so the
 * returned provider yields that same object each time.
 */
package providers;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import app.factory.PayloadFactory;
import app.factory.SetValueRequest;

@DaggerGenerated
public final class ValueProviderImpl implements ValueProvider {
    public final PayloadFactory payloadFactory;

    public ValueProviderImpl(PayloadFactory payloadFactory) {
        this.payloadFactory = payloadFactory;
    }

    public static Provider<ValueProvider> create(PayloadFactory payloadFactory) {
        return InstanceFactory.create(new ValueProviderImpl(payloadFactory));
    }

    @Override
    public SetValueRequest provideValue(String str, Object obj) {
        return new SetValueRequest(str, obj);
    }
}
