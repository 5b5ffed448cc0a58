/*
 * Factory producing IpcConnection from a DataSource and the XTSApplication. get asks the source
 * provider first, then the application provider, and passes both values to newInstance, which
 * calls the IpcConnection constructor.
 */
package app.ipc;

import app.core.XTSApplication;

import app.ipc.api.DataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class ModelFactory implements Factory<IpcConnection> {
    public final Provider<DataSource> sourceProvider;

    public final Provider<XTSApplication> applicationProvider;

    public ModelFactory( Provider<DataSource> sourceProvider,Provider<XTSApplication>
            applicationProvider){
        this.sourceProvider=sourceProvider;
        this.applicationProvider=applicationProvider;
    }

    public static IpcConnection newInstance(DataSource source,XTSApplication application){
        return new IpcConnection(source,application);
    }
    public static ModelFactory create(Provider<DataSource> sourceProvider,Provider<XTSApplication>
            applicationProvider){
        return new ModelFactory(sourceProvider,applicationProvider);

    }
    /**
     * Each call yields a distinct IpcConnection; the providers are asked afresh every time, and a
     * null from either one is passed on unchecked.
     */
    @Override
    public IpcConnection get() {
        return newInstance(
                sourceProvider.get(), applicationProvider.get());
    }
}
