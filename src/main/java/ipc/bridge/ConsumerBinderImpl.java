/*
 * Implements ConsumerBinder by passing each consumer straight to the ConsumerFactory given at
 * construction and returning its provide result unchanged.
 */
package ipc.bridge;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import app.consumer.monitor.ConsumerDeathRecipient;
import app.consumer.monitor.ConsumerFactory;

import javax.inject.Provider;

import net.quaritor.ixlavex.ipc.model.Consumer;

@DaggerGenerated
public final class ConsumerBinderImpl implements ConsumerBinder {
    public final ConsumerFactory channelModule;

    public ConsumerBinderImpl(final ConsumerFactory channelModule) {
        this.channelModule = channelModule;
    }

    public static Provider<ConsumerBinder> create(final ConsumerFactory channelModule) {
        // InstanceFactory returns this one instance on every get, so all injection points share
        // one binder and its factory.
        return InstanceFactory.create(new ConsumerBinderImpl(channelModule));
    }

    @Override
    public ConsumerDeathRecipient attach(final Consumer consumer) {
        return channelModule.provide(consumer);
    }
}
