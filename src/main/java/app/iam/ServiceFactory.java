package app.iam;

import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;

import app.di.factories.CollectorRouter;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ServiceFactory implements Factory<Service2> {
  public final Provider<CollectorRouter> dataProvider;

  public final Provider<EventDispatcher> instanceProvider;

  public ServiceFactory(Provider<CollectorRouter> dataProvider,
      Provider<EventDispatcher> instanceProvider) {
    this.dataProvider = dataProvider;
    this.instanceProvider = instanceProvider;
  }

  @Override
  public Service2 get() {
    // Both providers are asked on every call, data first, so each Service2 gets whatever they
    // return at that moment.
    return newService(dataProvider.get(), instanceProvider.get());
  }

  public static ServiceFactory create(Provider<CollectorRouter> dataProvider,
      Provider<EventDispatcher> instanceProvider) {
    // Stores the providers without calling them.
    return new ServiceFactory(dataProvider, instanceProvider);
  }

  public static Service2 newService(CollectorRouter data, EventDispatcher instance) {
    return new Service2(data, instance);
  }
}
