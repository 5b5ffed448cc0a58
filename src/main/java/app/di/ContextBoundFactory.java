package app.di;

import android.content.Context;

import dagger.internal.h_2;
import dagger.internal.r_2;
import dagger.internal.s_2;

import javax.inject.Provider;

/**
 * Calls the provider on every get(), so each new PackageQuery gets whatever context the provider
 * returns at that moment.
 */
@dagger.internal.e_2
@r_2
@s_2
public final class ContextBoundFactory implements h_2<PackageQuery> {
    public final Provider<Context> contextProvider;

    /**
     * There is no null check here. A null provider fails only when get() runs.
     */
    public ContextBoundFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public PackageQuery get() {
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
