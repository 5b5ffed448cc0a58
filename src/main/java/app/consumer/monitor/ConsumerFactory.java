package app.consumer.monitor;

import consumer.ConsumerCallback;

import dagger.internal.e_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

import javax.inject.Provider;

import net.quaritor.ixlavex.ipc.model.Consumer;

@e_2
@r_2
@s_2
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
     * Each call builds a new recipient for the given consumer.
     */
    public ConsumerDeathRecipient provide(Consumer consumer) {
        return newInstance(consumer, consumerLifeProvider.get());
    }
}
