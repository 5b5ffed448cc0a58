/*
 * Builds a ConsumerDeathRecipient for a Consumer given at call time, paired with a
 * ConsumerCallback from the stored provider. It does not implement Factory; its entry point,
 * provide, takes the Consumer as an argument.
 */
package app.consumer.monitor;

import app.ipc.api.ConsumerCallback;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import net.quaritor.ixlavex.ipc.model.Consumer;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ConsumerFactory {
    public final Provider<ConsumerCallback> consumerLifeProvider;

    public ConsumerFactory(Provider<ConsumerCallback> consumerLifeProvider) {
        this.consumerLifeProvider = consumerLifeProvider;
    }

    public static ConsumerDeathRecipient newInstance(Consumer consumer,
            ConsumerCallback consumerLifecycle) {
        return new ConsumerDeathRecipient(consumer, consumerLifecycle);
    }

    public static ConsumerFactory create(Provider<ConsumerCallback> consumerLifeProvider) {
        return new ConsumerFactory(consumerLifeProvider);
    }

    /**
     * Asks the provider once per call, so each recipient gets whatever callback the provider
     * returns at that moment; consumer is passed on unchecked.
     */
    public ConsumerDeathRecipient provide(Consumer consumer) {
        return newInstance(consumer, consumerLifeProvider.get());
    }
}
