/*
 * Factory producing CallerInfo from a Context, a PackageQuery and a SignatureHelper. get pulls one
 * value from each provider and hands them, in that order, to newInstance, which constructs a new
 * CallerInfo. newInstance can also be called directly with ready-made values.
 */
package app.ipc;

import android.content.Context;

import app.di.PackageQuery;
import app.di.SignatureHelper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class ContextFactory implements Factory<CallerInfo> {
    public final Provider<Context> contextProvider;

    public final Provider<PackageQuery> compatProvider;

    /**
     * Named settingsProvider, but it supplies the SignatureHelper passed as the third constructor
     * argument.
     */
    public final Provider<SignatureHelper> settingsProvider;

    public ContextFactory(Provider<Context> contextProvider, Provider<PackageQuery> compatProvider,
            Provider<SignatureHelper> settingsProvider) {
        this.contextProvider = contextProvider;
        this.compatProvider = compatProvider;
        this.settingsProvider = settingsProvider;
    }

    public static CallerInfo newInstance(Context context, PackageQuery compat,
            SignatureHelper settings) {
        return new CallerInfo(context, compat, settings);
    }

    public static ContextFactory create(Provider<Context> contextProvider,
                                        Provider<PackageQuery> compatProvider,
                                        Provider<SignatureHelper> settingsProvider) {
        return new ContextFactory(contextProvider, compatProvider, settingsProvider);
    }

    /**
     * Returns a new CallerInfo on every call; nothing is cached here, so any sharing must come
     * from the providers.
     */
    @Override
    public CallerInfo get() {
        return newInstance(
                contextProvider.get(), compatProvider.get(), settingsProvider.get());
    }
}
