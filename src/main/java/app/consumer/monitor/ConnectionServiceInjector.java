/*
 * Fills ten injected fields of a ConnectionService from ten javax.inject providers. The providers
 * are captured once, through the constructor or newInstance, and nothing is resolved until
 * injectMembers runs. injectMembers then calls every provider's get once and hands each result to
 * a matching static inject method, which assigns one field directly. The static methods also work
 * alone, setting a single field without touching the rest. Nothing is cached here, so whether a
 * field gets a shared or a fresh object is decided by the provider.
 */
package app.consumer.monitor;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import app.core.XTSApplication;
import app.di.PackageQuery;
import app.di.XtsActionInfo;

import providers.RequestGateway;

import injection.MembersInjector;

import ipc.bridge.ConsumerBinder;

import javax.inject.Provider;

import net.quaritor.ixlavex.ipc.services.ConnectionService;

import app.ipc.api.Caller;
import app.ipc.api.ConsumerCallback;

import ixlavex.handler.ConsumersMap;
import ixlavex.handler.SubscriptionController;

@DaggerGenerated
@QualifierMetadata
public final class ConnectionServiceInjector implements MembersInjector<ConnectionService> {
    /**
     * Every provider is public and final, assigned once in the constructor and read only in
     * injectMembers, where each one feeds exactly one field.
     */
    public final Provider<XTSApplication> applicationProvider;

    public final Provider<SubscriptionController> subscriptionControllerProvider;

    public final Provider<ConsumersMap> consumersMapProvider;

    public final Provider<Caller> callerProvider;

    /**
     * Supplies the ConsumerCallback that ends up in the consumerLife field.
     */
    public final Provider<ConsumerCallback> consumerLifeProvider;

    /**
     * Supplies a RequestGateway, stored in the field collectorFactory.
     */
    public final Provider<RequestGateway> collectorFactoryProvider;

    /**
     * Supplies a PackageQuery, stored in the field packageManagerCompat.
     */
    public final Provider<PackageQuery> packageManagerCompatProvider;

    /**
     * Supplies a ConsumerBinder, stored in the field deathRecipientFactory.
     */
    public final Provider<ConsumerBinder> deathRecipientFactoryProvider;

    public final Provider<XtsActionInfo> xtsActionInfoProvider;

    public final Provider<Context> contextProvider;

    /**
     * Only stores the providers: no get call and no null check happens here, so a null provider
     * surfaces later as a NullPointerException inside injectMembers.
     */
    public ConnectionServiceInjector(Provider<XTSApplication> applicationProvider,
            Provider<SubscriptionController> subscriptionControllerProvider,
            Provider<ConsumersMap> consumersMapProvider, Provider<Caller> callerProvider,
            Provider<ConsumerCallback> consumerLifeProvider,
            Provider<RequestGateway> collectorFactoryProvider,
            Provider<PackageQuery> packageManagerCompatProvider,
            Provider<ConsumerBinder> deathRecipientFactoryProvider,
            Provider<XtsActionInfo> xtsActionInfoProvider,
            Provider<Context> contextProvider) {
        this.applicationProvider = applicationProvider;
        this.subscriptionControllerProvider = subscriptionControllerProvider;
        this.consumersMapProvider = consumersMapProvider;
        this.callerProvider = callerProvider;
        this.consumerLifeProvider = consumerLifeProvider;
        this.collectorFactoryProvider = collectorFactoryProvider;
        this.packageManagerCompatProvider = packageManagerCompatProvider;
        this.deathRecipientFactoryProvider = deathRecipientFactoryProvider;
        this.xtsActionInfoProvider = xtsActionInfoProvider;
        this.contextProvider = contextProvider;
    }

    /**
     * Static equivalent of the constructor; the result is typed as the MembersInjector interface
     * rather than as this class.
     */
    public static MembersInjector<ConnectionService> newInstance(
            Provider<XTSApplication> applicationProvider,
            Provider<SubscriptionController> subscriptionControllerProvider,
            Provider<ConsumersMap> consumersMapProvider, Provider<Caller> callerProvider,
            Provider<ConsumerCallback> consumerLifeProvider,
            Provider<RequestGateway> collectorFactoryProvider,
            Provider<PackageQuery> packageManagerCompatProvider,
            Provider<ConsumerBinder> deathRecipientFactoryProvider,
            Provider<XtsActionInfo> xtsActionInfoProvider,
            Provider<Context> contextProvider) {
        return new ConnectionServiceInjector(applicationProvider,
                subscriptionControllerProvider, consumersMapProvider, callerProvider,
                consumerLifeProvider, collectorFactoryProvider, packageManagerCompatProvider,
                deathRecipientFactoryProvider, xtsActionInfoProvider, contextProvider);
    }

    /**
     * Assigns the field directly from another package, so ConnectionService.collectorFactory must
     * be public, and the annotation records the target field's full name; the same holds for every
     * inject method below.
     */
    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.collectorFactory")
    public static void injectCollectorFactory(ConnectionService instance,
                                              RequestGateway collectorFactory) {
        instance.collectorFactory = collectorFactory;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.context")
    public static void injectContext(ConnectionService instance, Context context) {
        instance.context = context;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.packageManagerCompat")
    public static void injectPackageManagerCompat(ConnectionService instance,
            PackageQuery packageManagerCompat) {
        instance.packageManagerCompat = packageManagerCompat;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.xtsActionInfo")
    public static void injectXtsActionInfo(ConnectionService instance,
            XtsActionInfo xtsActionInfo) {
        instance.xtsActionInfo = xtsActionInfo;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.xtsApplication")
    public static void injectXtsApplication(ConnectionService instance,
            XTSApplication xtsApplication) {
        instance.xtsApplication = xtsApplication;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.caller")
    public static void injectCaller(ConnectionService instance, Caller caller) {
        instance.caller = caller;
    }

    /**
     * The argument is named consumerLifecycle but is written to the consumerLife field.
     */
    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.consumerLife")
    public static void injectConsumerLife(ConnectionService instance,
            ConsumerCallback consumerLifecycle) {
        instance.consumerLife = consumerLifecycle;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.consumersMap")
    public static void injectConsumersMap(ConnectionService instance,
            ConsumersMap consumersMap) {
        instance.consumersMap = consumersMap;
    }

    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.subscriptionController")
    public static void injectSubscriptionController(ConnectionService instance,
            SubscriptionController subscriptionController) {
        instance.subscriptionController = subscriptionController;
    }

    /**
     * Stores a ConsumerBinder in the field named deathRecipientFactory.
     */
    @InjectedFieldSignature("net.quaritor.ixlavex.ipc.services.ConnectionService.deathRecipientFactory")
    public static void injectDeathRecipientFactory(ConnectionService instance,
            ConsumerBinder deathRecipientFactory) {
        instance.deathRecipientFactory = deathRecipientFactory;
    }

    /**
     * Resolves and assigns all ten fields in the fixed order below, calling each provider's get
     * exactly once per invocation. Values are assigned without null checks, so a provider that
     * returns null leaves that field null. If a get throws, the fields before it are already
     * written and the later ones keep their previous values. Calling this again on the same
     * instance asks every provider anew and overwrites all ten fields.
     */
    @Override
    public void injectMembers(ConnectionService instance) {
        injectXtsApplication(instance, applicationProvider.get());
        injectSubscriptionController(instance, subscriptionControllerProvider.get());
        injectConsumersMap(instance, consumersMapProvider.get());
        injectCaller(instance, callerProvider.get());
        injectConsumerLife(instance, consumerLifeProvider.get());
        injectCollectorFactory(instance, collectorFactoryProvider.get());
        injectPackageManagerCompat(instance, packageManagerCompatProvider.get());
        injectDeathRecipientFactory(instance, deathRecipientFactoryProvider.get());
        injectXtsActionInfo(instance, xtsActionInfoProvider.get());
        // context is written last, so a failure in any earlier get leaves it unset.
        injectContext(instance, contextProvider.get());
    }
}
