package app.ipc;

import dagger.internal.e_2;
import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

@r_2
@s_2
@e_2
public final class SingletonFactory implements h_2 {

    /**
     * Each get() returns a new ConnectionController. Only the factory itself is a single shared
     * instance.
     */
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


    /**
     * Does the same as provideHelper, but is called on an instance.
     */
    public ConnectionController createHelperInstance() {
        return new ConnectionController();

    }

}
