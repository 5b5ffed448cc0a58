/*
 * Dagger factory that builds McUtils from an XTSApplication, either through create followed by get
 * or directly through the static newInstance.
 */
package app.ixlavex;

import app.core.XTSApplication;
import dagger.internal.Factory;
import dagger.internal.ScopeMetadata;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class HandlerFactory implements Factory<McUtils> {
    public final Provider<XTSApplication> contextProvider;

    public HandlerFactory(Provider<XTSApplication> contextProvider) {
        this.contextProvider = contextProvider;
    }


    public static McUtils newInstance(XTSApplication context) {
        return new McUtils(context);
    }


    public static HandlerFactory create(Provider<XTSApplication> contextProvider) {
        return new HandlerFactory(contextProvider);
    }

    /**
     * Asks the provider for the application on each call and returns a new McUtils every time, so
     * any Singleton reuse recorded in ScopeMetadata has to come from whatever wraps this factory.
     */
    @Override
    public McUtils get() {
        return newInstance(contextProvider.get());
    }
}
