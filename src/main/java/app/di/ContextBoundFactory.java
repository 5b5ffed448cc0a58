/*
 * Builds PackageQuery objects for Dagger: get() pulls a Context from the stored provider and hands
 * it to newInstance, so each call yields a new object. The constructor and create() only store the
 * provider.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@dagger.internal.DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ContextBoundFactory implements Factory<PackageQuery> {
    public final Provider<Context> contextProvider;

    public ContextBoundFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PackageQuery get() {
        // The provider is asked again on every get() call, and this factory keeps neither the
        // Context nor the result.
        Context context = contextProvider.get();
        return newInstance(context);
    }

    public static PackageQuery newInstance(Context context) {
        return new PackageQuery(context);
    }

    public static ContextBoundFactory create(Provider<Context> context) {
        return new ContextBoundFactory(context);
    }
}
