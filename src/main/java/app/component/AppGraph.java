/*
 * Declares the entry points Dagger implements in AppComponent: getters that hand out graph
 * objects, and inject methods that fill fields of objects created elsewhere, such as
 * ConnectionService. The @Singleton scope on the component is what lets the modules' @Singleton
 * bindings be cached once per component instance.
 */
package app.component;

import app.core.XTSApplication;
import app.di.PackageQuery;
import app.ipc.IpcConnection;
import app.ipc.model.SocketDefinition;
import dagger.Component;

import javax.inject.Singleton;

import net.quaritor.ixlavex.ipc.services.ConnectionService;
import net.quaritor.ixlavex.transform.feature.TransformFeatures;

import org.jetbrains.annotations.NotNull;

import session.ServiceHandle;
import contract.CrashReportSource;
import app.ipc.api.Transmitter;

import ixlavex.handler.ActionInfoSource;
import ixlavex.handler.ConsumersMap;

@Singleton
@Component(modules = {AppModule.class,NetworkModule.class, ManagerModule.class, SessionModule.class})
public interface AppGraph {

    @NotNull
    IpcConnection getSessionHandler();

    @NotNull
    ConsumersMap getConnectivityManager();

    void injectTransport(@NotNull SocketDefinition socketDefinition);

    @NotNull
    XTSApplication getPreferences();

    void injectFeatureDirectoryBuilder(@NotNull TransformFeatures.FeatureRegistrar registrar);

    @NotNull
    CrashReportSource getEventBus();

    @NotNull
    ServiceHandle getSessionManager();

    @NotNull
    Transmitter getSessionRepository();

    // Callers must pass an already constructed service; the graph only assigns its fields.
    void injectConnectionService(@NotNull ConnectionService service);

    @NotNull
    ActionInfoSource getServiceAccess();

    @NotNull
    PackageQuery getHttpClientContext();
}
