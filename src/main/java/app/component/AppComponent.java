/*
 * Builds and holds the application's dependency graph. Builder supplies an AppModule, and
 * AppComponentImpl wires every factory once in initialize. It then serves the AppGraph getters and
 * member-injection methods from those providers. Bindings wrapped in DoubleCheck are created on
 * first get() and shared for the component's life under a lock. SingleCheck ones are cached
 * without locking. The rest, and helpers such as xTSController() or callerInfo(), build a new
 * object on every call, so XTSApplication, ConsumerRegistry and IamService stay shared while
 * controllers and notifiers are rebuilt each time.
 */
package app.component;

import android.content.Context;

import app.consumer.monitor.ConsumerFactory;
import app.core.XTSApplication;
import app.core.XTSApplicationFactory;
import app.di.PackageQuery;
import app.di.SignatureHelper;
import app.di.SingletonFactory;
import app.di.XtsActionInfo;
import app.di.factories.CollectorRouter;
import app.di.factories.ConfigContextFactory;
import app.di.factories.ConfigContextFactoryF;
import app.di.factories.ContextFactoryH;
import app.di.factories.ContextFactoryJ;
import app.di.factories.ContextFactoryR;
import app.di.factories.CrashCollector;
import app.di.factories.DataBundleFactory;
import app.di.factories.InsightCollector;
import app.di.factories.MemoryCollector;
import app.di.factories.PerformanceCollector;
import app.di.factories.StorageCollector;
import app.factory.HandlerFactory;
import app.factory.PayloadFactory;
import app.factory.RequestFactory;
import app.factory.ValueFactory;
import app.iam.EventDispatcher;
import app.iam.InstanceFactory;
import app.iam.IamService;
import app.iam.ServiceFactory;
import app.ipc.CallerInfo;
import app.ipc.ConnectionController;
import app.ipc.ConsumerNotifier;
import app.ipc.IpcConnection;
import app.ipc.TransmissionController;
import app.ipc.model.SocketDefinition;
import app.ipc.model.SocketMembersInjector;
import app.ixlavex.CrashReporter;
import app.ixlavex.ListenerFactory;
import app.ixlavex.McUtils;
import app.ixlavex.ZipUtils;

import consumer.ConsumerRegistry;
import consumer.ConsumerRegistryFactory;
import consumer.XTSController;
import consumer.XTSControllerFactory;

import contract.CrashReportSource;
import app.ipc.api.Transmitter;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import providers.RequestGateway;
import providers.RequestSender;
import providers.RequestSenderImpl;
import providers.SessionProvider;
import providers.SessionProviderImpl;
import providers.StoreProvider;
import providers.StoreProviderImpl;
import providers.TabPresenter;
import providers.TabPresenterFactory;
import providers.ValueProvider;
import providers.ValueProviderImpl;

import ipc.bridge.ConsumerBinder;
import ipc.bridge.ConsumerBinderImpl;

import javax.inject.Provider;

import net.quaritor.ixlavex.ipc.services.ConnectionService;
import net.quaritor.ixlavex.transform.feature.TransformFeatures;

import schema.SchemaBuilder;

import session.ServiceHandle;

import ixlavex.handler.ActionInfoSource;
import ixlavex.handler.ConsumersMap;

@DaggerGenerated
public final class AppComponent {

  /**
   * Shortcut for a component with the default AppModule, since build() creates one when none was
   * set.
   */
  public static AppGraph create() {
    return builder().build();
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    public AppModule appModule;

    /**
     * Replaces the module used by build(). Null throws NullPointerException from
     * Preconditions.checkNotNull, so a caller cannot fall back to the default by passing null.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppGraph build() {
      // An unset module is not an error: a fresh AppModule is built, so builder().build() and
      // create() give the same kind of graph.
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      return new AppComponentImpl(appModule);
    }
  }

  public static final class AppComponentImpl implements AppGraph {
    /**
     * Shared XTSApplication; many other bindings read it, so initialize assigns it first.
     */
    public Provider<XTSApplication> xtsApplicationProvider;

    public Provider<ConsumerRegistry> consumerRegistryProvider;

    /**
     * Unscoped, so each get() goes back to the module factory rather than returning a cached
     * Context; the collectors hold this provider rather than a fixed Context.
     */
    public Provider<Context> contextProvider;

    public Provider<PerformanceCollector> performanceCollectorProvider;

    public Provider<MemoryCollector> memoryCollectorProvider;

    public Provider<StorageCollector> storageCollectorProvider;

    public Provider<EventDispatcher> eventDispatcherProvider;

    public Provider<CrashCollector> crashCollectorProvider;

    public Provider<InsightCollector> insightCollectorProvider;

    public Provider<CollectorRouter> collectorRouterProvider;

    public Provider<IamService> iamServiceProvider;

    /**
     * Plain factory fields like this one only feed the SingleCheck providers built from them in
     * initialize.
     */
    public RequestFactory requestFactory;

    public Provider<RequestSender> requestSenderProvider;

    public HandlerFactory handlerFactory;

    public Provider<SessionProvider> sessionProvider;

    public ValueFactory valueFactory;

    public Provider<StoreProvider> storeProvider;

    public PayloadFactory payloadFactory;

    public Provider<ValueProvider> valueProvider;

    /**
     * Unscoped. The singleton RequestGateway is this factory wrapped in DoubleCheck, so a
     * presenter fetched straight from here would be a second, separate instance.
     */
    public Provider<TabPresenter> tabPresenterProvider;

    public Provider<RequestGateway> requestGatewayProvider;

    /**
     * Unscoped, so each get() builds a new XTSController. It only feeds consumerNotifierProvider,
     * while code inside this class calls xTSController() directly.
     */
    public Provider<XTSController> xTSControllerProvider;

    public Provider<ConsumerNotifier> consumerNotifierProvider;

    public ConsumerFactory consumerFactory;

    public Provider<ConsumerBinder> consumerBinderProvider;

    public Provider<XtsActionInfo> xtsActionInfoProvider;

    public Provider<ZipUtils> zipUtilsProvider;

    public Provider<McUtils> mcUtilsProvider;

    public Provider<CrashReporter> crashReporterProvider;

    public final AppComponentImpl component = this;

    /**
     * Kept after construction because provideContext passes it on every call.
     */
    public final AppModule appModule;

    /**
     * Construction runs initialize at once, so all provider fields are set before any AppGraph
     * method can be called on the returned instance.
     */
    public AppComponentImpl(AppModule appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);

    }

    /**
     * Each call builds a new controller over the shared application, registry and IamService
     * singletons.
     */
    public final XTSController xTSController() {
      return new XTSController(xtsApplicationProvider.get(), consumerRegistryProvider.get(), iamServiceProvider.get());
    }

    /**
     * Also calls xTSController(), so every notifier gets its own controller, separate from any
     * other controller handed out.
     */
    public final ConsumerNotifier consumerNotifier() {
      return new ConsumerNotifier(xTSController(), consumerRegistryProvider.get(), xtsApplicationProvider.get());
    }

    /**
     * provideContext() is called twice, so CallerInfo and its PackageQuery each get the Context
     * from a separate provision.
     */
    public final CallerInfo callerInfo() {
      return new CallerInfo(provideContext(), new PackageQuery(provideContext()), new SignatureHelper());
    }

    /**
     * Mirrors contextProvider for direct use: it hands the module and the shared XTSApplication to
     * the generated factory's static helper, with no caching here.
     */
    public final Context provideContext() {
      return AppModule_ProvideContextFactory.proxyProvideContext(appModule, xtsApplicationProvider.get());
    }

    /**
     * A fresh SchemaBuilder per call; both injection helpers below call it, so each injected
     * object gets its own.
     */
    public final SchemaBuilder schemaBuilder() {
      return new SchemaBuilder(xtsApplicationProvider.get());
    }

    /**
     * New controller per call, with a fresh notifier (and that notifier's own XTSController) but
     * the shared registry and RequestGateway.
     */
    public final TransmissionController transmissionController() {
      return new TransmissionController(consumerRegistryProvider.get(), consumerNotifier(), requestGatewayProvider.get());
    }

    /**
     * Order matters because each factory constructor captures the current value of the provider
     * fields it is given. A provider must therefore be assigned before any line that passes it;
     * moving the contextProvider line below the collectors would hand them null.
     */
    public final void initialize(final AppModule appModuleParam) {
      this.xtsApplicationProvider = DoubleCheck.provider(XTSApplicationFactory.Holder.INSTANCE);
      this.consumerRegistryProvider = DoubleCheck.provider(ConsumerRegistryFactory.Holder.INSTANCE);
      this.contextProvider = new AppModule_ProvideContextFactory(appModuleParam, xtsApplicationProvider);
      this.performanceCollectorProvider = DoubleCheck.provider(
          new ContextFactoryJ(contextProvider));
      this.memoryCollectorProvider = DoubleCheck.provider(
          new ContextFactoryH(contextProvider));
      this.storageCollectorProvider = DoubleCheck.provider(
          new ContextFactoryR(contextProvider));
      this.eventDispatcherProvider = DoubleCheck.provider(InstanceFactory.InstanceHolder.INSTANCE);
      // The crash and insight collectors share the single EventDispatcher assigned just above, as
      // do IamService and CrashReporter below.
      this.crashCollectorProvider = DoubleCheck.provider(
          new ConfigContextFactory(eventDispatcherProvider, contextProvider));
      this.insightCollectorProvider = DoubleCheck.provider(
          new ConfigContextFactoryF(eventDispatcherProvider, contextProvider));
      // Takes all five collector providers, so it must come after them.
      this.collectorRouterProvider = DoubleCheck.provider(
          new DataBundleFactory(performanceCollectorProvider, memoryCollectorProvider, storageCollectorProvider,
              crashCollectorProvider, insightCollectorProvider));
      // This IamService is the object returned by getSessionManager and passed into every
      // XTSController.
      this.iamServiceProvider = DoubleCheck.provider(new ServiceFactory(collectorRouterProvider, eventDispatcherProvider));
      this.requestFactory = new RequestFactory(xtsApplicationProvider, (Provider) consumerRegistryProvider);
      // SingleCheck caches the first result without a lock, so its factory may run more than once
      // if several threads make the first call at the same time.
      this.requestSenderProvider = SingleCheck.provider(RequestSenderImpl.create(requestFactory));
      this.handlerFactory = new HandlerFactory(xtsApplicationProvider);
      this.sessionProvider = SingleCheck.provider(SessionProviderImpl.create(handlerFactory));
      this.valueFactory = new ValueFactory(xtsApplicationProvider);
      this.storeProvider = SingleCheck.provider(StoreProviderImpl.create(valueFactory));
      this.payloadFactory = new PayloadFactory();
      this.valueProvider = SingleCheck.provider(ValueProviderImpl.create(payloadFactory));
      this.tabPresenterProvider = new TabPresenterFactory(requestSenderProvider, sessionProvider, storeProvider, valueProvider);
      // Wrapping the presenter factory here is what makes RequestGateway a singleton, matching its
      // @Singleton binding in ManagerModule.
      this.requestGatewayProvider = DoubleCheck.provider((Provider) tabPresenterProvider);
      this.xTSControllerProvider = new XTSControllerFactory(xtsApplicationProvider, (Provider) consumerRegistryProvider, (Provider) iamServiceProvider);
      // Fully qualified because app.iam.ServiceFactory is already imported; this one supplies
      // ConsumerNotifier instances to consumerFactory.
      this.consumerNotifierProvider = new app.ipc.ServiceFactory((Provider) xTSControllerProvider, (Provider) consumerRegistryProvider, xtsApplicationProvider);
      this.consumerFactory = new ConsumerFactory((Provider) consumerNotifierProvider);
      this.consumerBinderProvider = SingleCheck.provider(ConsumerBinderImpl.create(consumerFactory));
      this.xtsActionInfoProvider = DoubleCheck.provider(SingletonFactory.Holder.INSTANCE);
      this.zipUtilsProvider = DoubleCheck.provider(new ListenerFactory(xtsApplicationProvider));
      // Also fully qualified, since the simple names HandlerFactory and ServiceFactory are taken
      // by imports.
      this.mcUtilsProvider = DoubleCheck.provider(new app.ixlavex.HandlerFactory(xtsApplicationProvider));
      // CrashReporter needs the ZipUtils and McUtils providers, so it comes last. Its DoubleCheck
      // scope backs the @Singleton CrashReportSource binding in NetworkModule.
      this.crashReporterProvider = DoubleCheck.provider(new app.ixlavex.ServiceFactory(xtsApplicationProvider, zipUtilsProvider, mcUtilsProvider, eventDispatcherProvider));
    }

    @Override
    public void injectTransport(SocketDefinition socketDefinition) {
      // Each inject method delegates to a helper that returns the instance; the result is dropped
      // here.
      injectTransport2(socketDefinition);
    }

    @Override
    public IpcConnection getSessionHandler() {
      // A new IpcConnection and ConnectionController per call, sharing only the XTSApplication.
      return new IpcConnection(new ConnectionController(), xtsApplicationProvider.get());
    }

    @Override
    public ConsumersMap getConnectivityManager() {
      // Returns the ConsumerRegistry singleton, the same object ConnectionService receives as
      // consumersMap.
      return consumerRegistryProvider.get();
    }

    @Override
    public void injectFeatureDirectoryBuilder(TransformFeatures.FeatureRegistrar registrar) {
      injectFeatureDirectoryBuilder2(registrar);
    }

    @Override
    public XTSApplication getPreferences() {
      return xtsApplicationProvider.get();
    }

    @Override
    public CrashReportSource getEventBus() {
      // Shared CrashReporter, created on the first call.
      return crashReporterProvider.get();
    }

    @Override
    public ServiceHandle getSessionManager() {
      return iamServiceProvider.get();
    }

    @Override
    public Transmitter getSessionRepository() {
      // Not cached: each call yields a new TransmissionController.
      return transmissionController();
    }

    @Override
    public void injectConnectionService(ConnectionService service) {
      injectConnectionService2(service);
    }

    @Override
    public ActionInfoSource getServiceAccess() {
      return xtsActionInfoProvider.get();
    }

    @Override
    public PackageQuery getHttpClientContext() {
      // New PackageQuery per call, over a freshly provided Context.
      return new PackageQuery(provideContext());
    }

    public final TransformFeatures.FeatureRegistrar injectFeatureDirectoryBuilder2(TransformFeatures.FeatureRegistrar instance) {
      // Sets the field directly; SchemaBuilderInjector.injectSchemaBuilder does the same
      // assignment.
      instance.schemaBuilder = schemaBuilder();
      return instance;
    }

    public final SocketDefinition injectTransport2(SocketDefinition instance) {
      SocketMembersInjector.injectSchemaBuilder(instance, schemaBuilder());
      return instance;
    }

    /**
     * Fills ten fields from the graph. The application, registry, RequestGateway, ConsumerBinder
     * and action info are shared, while the controller, caller, notifier, PackageQuery and Context
     * are provided anew. As a result, consumerLife holds a different XTSController from
     * subscriptionController.
     */
    public final ConnectionService injectConnectionService2(ConnectionService instance) {
      instance.xtsApplication = xtsApplicationProvider.get();
      instance.subscriptionController =  xTSController();
      instance.consumersMap = consumerRegistryProvider.get();
      instance.caller =  callerInfo();
      instance.consumerLife = consumerNotifier();
      instance.collectorFactory = requestGatewayProvider.get();
      instance.packageManagerCompat =  new PackageQuery(provideContext());
      instance.deathRecipientFactory =  consumerBinderProvider.get();
      instance.xtsActionInfo = xtsActionInfoProvider.get();
      instance.context =  provideContext();
      return instance;
    }
  }
}
