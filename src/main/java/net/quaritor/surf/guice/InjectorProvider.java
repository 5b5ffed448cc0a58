/*
 * Lazily holds one Guice injector for the whole process, built from AppModule. getInstance returns
 * null until setContext has supplied a non-null Context, then creates the instance once.
 * reloadInjector and resetInjector each swap in a fresh injector whose singletons are new objects,
 * separate from those of the old injector.
 */
package net.quaritor.surf.guice;

import android.content.Context;

import com.google.inject.Guice;
import com.google.inject.Injector;

public final class InjectorProvider {
    private static InjectorProvider instance;
    private Injector injector;
    private static Context context;

    private InjectorProvider() {
        injector = Guice.createInjector(new AppModule(context));
    }

    public static synchronized InjectorProvider getInstance() {
        if (instance == null && context != null) {
            instance = new InjectorProvider();
        }
        return instance;
    }

    public static void setContext(Context context) {
        InjectorProvider.context = context;
    }

    public Injector getInjector() {
        return injector;
    }

    public void reloadInjector(Context context) {
        injector = Guice.createInjector(new AppModule(context));
    }

    public void resetInjector(Context context) {
        this.injector = Guice.createInjector(new AppModule(context));
    }
}
