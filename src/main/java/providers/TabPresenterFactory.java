/*
 * Dagger factory that builds a TabPresenter from four providers. Each get asks every provider for
 * its current value, in the order request sender, session, store, value. It passes them to a new
 * TabPresenter, so no presenter is cached here. newInstance builds one directly from ready
 * dependencies, and create is a plain constructor wrapper.
 */
package providers;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class TabPresenterFactory implements Factory<TabPresenter> {
    public final Provider<RequestSender> requestSender;
    public final Provider<SessionProvider> sessionProvider;
    public final Provider<StoreProvider> storeProvider;
    public final Provider<ValueProvider> valueProvider;

    /**
     * Stores the providers without reading them; nothing is fetched until get runs.
     */
    public TabPresenterFactory(Provider<RequestSender> provider, Provider<SessionProvider> provider2, Provider<StoreProvider> provider3, Provider<ValueProvider> provider4) {
        this.requestSender = provider;
        this.sessionProvider = provider2;
        this.storeProvider = provider3;
        this.valueProvider = provider4;
    }

    public static TabPresenter newInstance(RequestSender requestSender, SessionProvider sessionProvider, StoreProvider storeProvider, ValueProvider valueProvider) {
        return new TabPresenter(requestSender, sessionProvider, storeProvider, valueProvider);
    }

    public static TabPresenterFactory create(Provider<RequestSender> provider, Provider<SessionProvider> provider2, Provider<StoreProvider> provider3, Provider<ValueProvider> provider4) {
        return new TabPresenterFactory(provider, provider2, provider3, provider4);
    }

    @Override
    public TabPresenter get() {
        return newInstance(this.requestSender.get(), this.sessionProvider.get(), this.storeProvider.get(), this.valueProvider.get());
    }
}
