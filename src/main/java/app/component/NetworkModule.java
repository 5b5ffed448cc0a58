/*
 * Binds the ipc API interfaces and two other contracts to their concrete classes, so consumers
 * depend on Caller, Transmitter and the like rather than on implementations. Only
 * CrashReportSource is @Singleton; every other binding is unscoped, so each request builds a new
 * implementation object.
 */
package app.component;

import app.di.XtsActionInfo;
import app.ipc.CallerInfo;
import app.ipc.ConnectionController;
import app.ipc.ConsumerNotifier;
import app.ipc.TransmissionController;
import app.ixlavex.CrashReporter;
import dagger.Binds;
import dagger.Module;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;

import app.ipc.api.Caller;
import app.ipc.api.ConsumerCallback;
import app.ipc.api.DataSource;
import app.ipc.api.Transmitter;
import contract.CrashReportSource;

import ixlavex.handler.ActionInfoSource;

@Module
public abstract class NetworkModule {

    @Binds
    @NotNull
    public abstract Caller bindFirst(@NotNull CallerInfo callerInfo);

    @NotNull
    @Binds
    public abstract ConsumerCallback bindSecond(@NotNull ConsumerNotifier consumerNotifier);

    @NotNull
    @Binds
    public abstract DataSource bindThird(@NotNull ConnectionController controller);

    /**
     * Scoped, so every consumer shares one CrashReporter for the component's life.
     */
    @NotNull
    @Binds
    @Singleton
    public abstract CrashReportSource bindFourth(@NotNull CrashReporter httpClient);

    @Binds
    @NotNull
    public abstract Transmitter bindFifth(@NotNull TransmissionController controller);

    @NotNull
    @Binds
    public abstract ActionInfoSource bindSixth(@NotNull XtsActionInfo actionInfo);
}
