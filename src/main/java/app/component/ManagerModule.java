/*
 * Maps three interfaces to their implementations with @Binds. RequestGateway and ConsumersMap are
 * @Singleton and shared per component, while SubscriptionController is unscoped and yields a new
 * XTSController per request.
 */
package app.component;

import providers.RequestGateway;
import providers.TabPresenter;
import consumer.ConsumerRegistry;
import consumer.XTSController;
import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import ixlavex.handler.ConsumersMap;
import ixlavex.handler.SubscriptionController;

@Module
public abstract class ManagerModule {

    @Binds
    @Singleton
    @NotNull
    public abstract RequestGateway provideFirstManager(@NotNull TabPresenter tabPresenter);

    @Binds
    @Singleton
    @NotNull
    public abstract ConsumersMap provideSecondManager(@NotNull ConsumerRegistry consumerRegistry);

    @Binds
    @NotNull
    public abstract SubscriptionController provideThirdManager(@NotNull XTSController controller);
}
