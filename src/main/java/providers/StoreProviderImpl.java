/*
 * Implements StoreProvider by passing the string to the injected ValueFactory and returning its
 * ReadRequest unchanged. create wraps a single new instance in an InstanceFactory, so the
 * resulting provider returns that same instance each time.
 */
package providers;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import app.factory.ReadRequest;
import app.factory.ValueFactory;

@DaggerGenerated
public final class StoreProviderImpl implements StoreProvider {
    public final ValueFactory valueFactory;

    public StoreProviderImpl(ValueFactory valueFactory) {
        this.valueFactory = valueFactory;
    }

    public static Provider<StoreProvider> create(ValueFactory valueFactory) {
        return InstanceFactory.create(new StoreProviderImpl(valueFactory));
    }

    @Override
    public ReadRequest getStore(String str) {
        return this.valueFactory.get(str);
    }
}
