package app.component;

import app.iam.IamService;
import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import session.ServiceHandle;

/**
 * Binds ServiceHandle to the single IamService the graph shares.
 */
@Module
public abstract class SessionModule {
    @NotNull
    @Binds
    @Singleton
    public abstract ServiceHandle provideSession(@NotNull IamService service);
}
