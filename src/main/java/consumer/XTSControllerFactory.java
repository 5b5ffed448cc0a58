/*
 * A Dagger factory for XTSController that keeps providers for XTSApplication, ConsumersMap and
 * IamController. get() asks each provider for a value on every call and passes the three values to
 * newInstance, so each call makes a new controller. Its metadata names no scope. newInstance lets
 * callers that already hold the three values build a controller without any providers.
 */
package consumer;

import app.core.XTSApplication;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import iam.IamController;

import ixlavex.handler.ConsumersMap;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class XTSControllerFactory implements Factory<XTSController> {
    public final Provider<XTSApplication> appProvider;

    public final Provider<ConsumersMap> consumersMapProvider;

    public final Provider<IamController> iamControllerProvider;

    public XTSControllerFactory(Provider<XTSApplication> appProvider, Provider<ConsumersMap> consumersMapProvider,
                                Provider<IamController> iamControllerProvider) {
        this.appProvider = appProvider;
        this.consumersMapProvider = consumersMapProvider;
        this.iamControllerProvider = iamControllerProvider;
    }

    @Override
    public XTSController get() {
        // Java evaluates the arguments left to right, so appProvider is asked first, then
        // consumersMapProvider, then iamControllerProvider.
        return newInstance(appProvider.get(), consumersMapProvider.get(), iamControllerProvider.get());
    }

    public static XTSControllerFactory create(Provider<XTSApplication> appProvider,
                                              Provider<ConsumersMap> consumersMapProvider,
                                              Provider<IamController> iamControllerProvider) {
        return new XTSControllerFactory(appProvider, consumersMapProvider, iamControllerProvider);
    }

    public static XTSController newInstance(XTSApplication app, ConsumersMap consumersMap, IamController iamController) {
        return new XTSController(app, consumersMap, iamController);
    }
}
