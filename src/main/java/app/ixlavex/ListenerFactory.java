/*
 * Dagger factory that builds ZipUtils from an XTSApplication, either through create followed by
 * get or directly through the static newInstance.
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
public final class ListenerFactory implements Factory<ZipUtils> {
    public final Provider<XTSApplication> contextProvider;

    public ListenerFactory(Provider<XTSApplication> contextProvider) {
        this.contextProvider = contextProvider;
    }


    public static ZipUtils newInstance(XTSApplication context) {
        return new ZipUtils(context);
    }


    public static ListenerFactory create(Provider<XTSApplication> contextProvider) {
        return new ListenerFactory(contextProvider);
    }

    /**
     * Fetches the application from the provider on every call and constructs a fresh ZipUtils each
     * time; this class caches nothing, so single-instance reuse has to happen outside it.
     */
    @Override
    public ZipUtils get() {
        return newInstance(contextProvider.get());
    }
}
