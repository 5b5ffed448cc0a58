package app.component;

import app.iam.Service2;
import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import session.ServiceHandle;

/**
 * Binds ServiceHandle to the single Service2 the graph shares.
 */
@Module
public abstract class SessionModule {
    @NotNull
    @Binds
    @Singleton
    public abstract ServiceHandle provideSession(@NotNull Service2 service);
}
