package app.ipc;

import app.core.XTSApplication;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

import javax.inject.Provider;

import ixlavex.handler.ConsumersMap;
import ixlavex.handler.SubscriptionController;

@r_2
@s_2
@e_2
public final class ServiceFactory implements h_2<ConsumerNotifier> {
    public final Provider<SubscriptionController> serviceProvider;

    public final Provider<ConsumersMap> dataProvider;

    public final Provider<XTSApplication> applicationProvider;

    public ServiceFactory(Provider<SubscriptionController> serviceProvider, Provider<ConsumersMap> dataProvider,
                          Provider<XTSApplication> applicationProvider) {
        this.serviceProvider = serviceProvider;
        this.dataProvider = dataProvider;
        this.applicationProvider = applicationProvider;
    }

    /**
     * Static, so a caller that already holds the three dependencies can build a notifier without
     * providers.
     */
    public static ConsumerNotifier newInstance(SubscriptionController service,
                                               ConsumersMap data, XTSApplication application) {
        return new ConsumerNotifier(service, data, application);
    }

    public static ServiceFactory create(Provider<SubscriptionController> serviceProvider,
                                        Provider<ConsumersMap> dataProvider,
                                        Provider<XTSApplication> applicationProvider) {
        return new ServiceFactory(serviceProvider, dataProvider, applicationProvider);
    }

    @Override
    public ConsumerNotifier get() {
        // Providers are read once per call, in argument order: subscription controller, consumers
        // map, then application.
        return newInstance(
                serviceProvider.get(), dataProvider.get(), applicationProvider.get());
    }


}
