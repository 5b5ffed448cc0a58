/*
 * Factory producing ConsumerNotifier from a SubscriptionController, a ConsumersMap and the
 * XTSApplication. get reads serviceProvider, dataProvider and applicationProvider in that order
 * and passes the values to newInstance, which builds a new ConsumerNotifier on each call.
 */
package app.ipc;

import app.core.XTSApplication;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import ixlavex.handler.ConsumersMap;
import ixlavex.handler.SubscriptionController;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class ServiceFactory implements Factory<ConsumerNotifier> {
    /**
     * serviceProvider supplies the SubscriptionController and dataProvider the ConsumersMap; they
     * fill the first two ConsumerNotifier constructor arguments.
     */
    public final Provider<SubscriptionController> serviceProvider;

    public final Provider<ConsumersMap> dataProvider;

    public final Provider<XTSApplication> applicationProvider;

    public ServiceFactory(Provider<SubscriptionController> serviceProvider, Provider<ConsumersMap> dataProvider,
                          Provider<XTSApplication> applicationProvider) {
        this.serviceProvider = serviceProvider;
        this.dataProvider = dataProvider;
        this.applicationProvider = applicationProvider;
    }

    public static ConsumerNotifier newInstance(SubscriptionController service,
                                               ConsumersMap data, XTSApplication application) {
        return new ConsumerNotifier(service, data, application);
    }

    public static ServiceFactory create(Provider<SubscriptionController> serviceProvider,
                                        Provider<ConsumersMap> dataProvider,
                                        Provider<XTSApplication> applicationProvider) {
        return new ServiceFactory(serviceProvider, dataProvider, applicationProvider);
    }

    /**
     * No result is stored, so two calls give two notifiers; a null from any provider is forwarded
     * unchecked, and a throwing provider stops the build.
     */
    @Override
    public ConsumerNotifier get() {
        return newInstance(
                serviceProvider.get(), dataProvider.get(), applicationProvider.get());
    }


}
