/*
 * Builds IamService objects from a CollectorRouter and an EventDispatcher. The create and get path
 * takes both values from the providers on each get call. The static newService skips the providers
 * and uses the arguments it is given.
 */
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
public final class ServiceFactory implements Factory<IamService> {
  /**
   * Stored as passed in; neither provider is asked for a value until get runs.
   */
  public final Provider<CollectorRouter> dataProvider;

  public final Provider<EventDispatcher> instanceProvider;

  public ServiceFactory(Provider<CollectorRouter> dataProvider,
      Provider<EventDispatcher> instanceProvider) {
    this.dataProvider = dataProvider;
    this.instanceProvider = instanceProvider;
  }

  @Override
  public IamService get() {
    // Both providers are asked on every call, data first, so each IamService gets whatever they
    // return at that moment.
    return newService(dataProvider.get(), instanceProvider.get());
  }

  public static ServiceFactory create(Provider<CollectorRouter> dataProvider,
      Provider<EventDispatcher> instanceProvider) {
    return new ServiceFactory(dataProvider, instanceProvider);
  }

  public static IamService newService(CollectorRouter data, EventDispatcher instance) {
    return new IamService(data, instance);
  }
}
