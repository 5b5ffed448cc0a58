/*
 * Dagger-generated factory that builds a StorageCollector from an Android Context. create and the
 * constructor only store the context provider. get reads the provider and hands the context to
 * newInstance, which calls the constructor; no instance is kept, so each get builds a new
 * collector.
 */
package app.di.factories;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class ContextFactoryR implements Factory<StorageCollector> {
    public final Provider<Context> contextProvider;

    public ContextFactoryR(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static StorageCollector newInstance(Context context) {
        return new StorageCollector(context);
    }

    public static ContextFactoryR create(Provider<Context> contextProvider) {
        return new ContextFactoryR(contextProvider);
    }

    @Override
    public StorageCollector get() {
        return newInstance(contextProvider.get());
    }
}
