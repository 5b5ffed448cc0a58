package app.factory;

import dagger.internal.DaggerGenerated;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import app.core.XTSApplication;
import net.quaritor.ixlavex.ipc.model.Request;
import ixlavex.handler.ConsumersMap;

/**
 * Builds SubmitRequest objects: the caller passes the string and Request model, and the two
 * providers supply the session and consumers map.
 */
@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class RequestFactory {


  /**
   * Provider of XTSApplication for dependency injection
   */
  public final Provider<XTSApplication> sessionProvider;

  /**
   * Provider of ConsumersMap for dependency injection
   */
  public final Provider<ConsumersMap> clientProvider;

  /**
   * Constructor for RequestFactory with dependency injection
   * @param sessionProvider Provider for XTSApplication instance
   * @param clientProvider Provider for ConsumersMap instance
   */
  public RequestFactory(Provider<XTSApplication> sessionProvider,
                        Provider<ConsumersMap> clientProvider) {
    this.sessionProvider = sessionProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Creates a new SubmitRequest from already resolved dependencies.
   */
  public static SubmitRequest newInstance(String response, Request model,
                                            XTSApplication session, ConsumersMap client) {
    // Skips the providers entirely; the caller must already hold both instances.
    return new SubmitRequest(response, model, session, client);
  }

  /**
   * Creates a new RequestFactory for the given providers.
   */
  public static RequestFactory create(Provider<XTSApplication> sessionProvider,
                                      Provider<ConsumersMap> clientProvider) {
    return new RequestFactory(sessionProvider, clientProvider);
  }

  /**
   * Creates and returns a new SubmitRequest instance with all required dependencies
   *
   * @param response the string passed to the new request
   * @param model the Request model passed to the new request
   * @return A new SubmitRequest instance configured with the provided parameters and dependencies
   */
  public SubmitRequest get(final String response, final Request model) {
    // Both providers are asked again on every call, so each request gets whatever instances they
    // return at that moment, not ones fixed when the factory was built.
    return new SubmitRequest(
      response,
      model,
      this.sessionProvider.get(),
      this.clientProvider.get()
    );
  }
}
