/*
 * Keeps one shared SingletonFactory, returned by getInstance, while get, provideHelper and
 * createHelperInstance each build a new ConnectionController, so the factory is shared but its
 * products are not.
 */
package app.ipc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class SingletonFactory implements Factory {

    @Override
    public Object get() {
        return provideHelper();
    }

    // Holds the shared factory instance, created on first access.
    public static final class SingletonHolder {

        public static final SingletonFactory instance = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static ConnectionController provideHelper() {
        return new ConnectionController();
    }


    public ConnectionController createHelperInstance() {
        return new ConnectionController();

    }

}
