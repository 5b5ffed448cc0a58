/*
 * Factory producing TransmissionController from a ConsumersMap, a ConsumerCallback and a
 * RequestGateway. The constructor or create stores three providers. get resolves them in the order
 * map, callback, gateway, and newInstance feeds them to the TransmissionController constructor in
 * that same order. Nothing is cached, so each get yields a new controller.
 */
package app.ipc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import providers.RequestGateway;
import app.ipc.api.ConsumerCallback;
import ixlavex.handler.ConsumersMap;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class RecordFactory implements Factory<TransmissionController> {
    public final Provider<ConsumersMap> consumersMapProvider;

    public final Provider<ConsumerCallback> consumerLifeProvider;

    /**
     * Supplies the RequestGateway, which is the third constructor argument.
     */
    public final Provider<RequestGateway> collectorProvider;

    public RecordFactory(Provider<ConsumersMap> consumersMapProvider,
                         Provider<ConsumerCallback> consumerLifeProvider, Provider<RequestGateway> collectorProvider) {
        this.consumersMapProvider = consumersMapProvider;
        this.consumerLifeProvider = consumerLifeProvider;
        this.collectorProvider = collectorProvider;
    }

    public static TransmissionController newInstance(ConsumersMap consumersMap,
                                                      ConsumerCallback consumerLifecycle, RequestGateway collector) {
        return new TransmissionController(consumersMap, consumerLifecycle, collector);
    }

    public static RecordFactory create(Provider<ConsumersMap> consumersMapProvider,
            Provider<ConsumerCallback> consumerLifeProvider,
            Provider<RequestGateway> collectorProvider) {
        return new RecordFactory(consumersMapProvider, consumerLifeProvider, collectorProvider);
    }
    /**
     * If a provider throws, the providers after it are not called and no controller is built.
     */
    @Override
    public TransmissionController get() {
        return newInstance(
                consumersMapProvider.get(), consumerLifeProvider.get(), collectorProvider.get());
    }
}
