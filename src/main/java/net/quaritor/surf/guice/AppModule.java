/*
 * Guice module that defines the application's object graph. The Android Context given to the
 * constructor is bound as an instance, and most services are bound as singletons. Two interfaces
 * are bound to implementations, TcpListenServer comes from a provider method, and management
 * commands are collected into a map keyed by string. InjectorProvider builds its injector from
 * this module, so everything injected through that injector shares these bindings.
 */
package net.quaritor.surf.guice;

import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import app.command.CommandMap;
import app.valtalor.ValtaLorManager;
import app.categories.CategoriesDao;
import download.dao.ContentDownloadDao;
import http.DispatcherProvider;
import http.HttpConfigImpl;
import tabs.TabsStorage;
import analytics2.AnalyticsManager;
import app.util.ToastHelper;
import ssl.SslEngineFactory;

import net.quaritor.surf.analytics.events.SynchronousEventSender;
import net.quaritor.surf.common.LoadConfigurationCountdownTimer;
import net.quaritor.surf.common.SessionTimeoutHolder;
import net.quaritor.surf.controller.AutoRefreshController;
import net.quaritor.surf.controller.NotificationHelper;
import net.quaritor.surf.controller.SessionTimeoutController;
import net.quaritor.surf.controller.SessionTimeoutHandler;
import net.quaritor.surf.downloadmanger.DownloadHelper;
import net.quaritor.surf.downloadmanger.DownloadManager;
import net.quaritor.surf.downloadmanger.DownloadManager2;
import net.quaritor.surf.encryption.EncryptionUtil;
import net.quaritor.surf.managers.AccessTokenManager;
import net.quaritor.surf.managers.AppInitializer;
import net.quaritor.surf.managers.FeatureToggleManager;
import net.quaritor.surf.managers.StateListener;
import net.quaritor.surf.managers.TaskManager;
import net.quaritor.surf.mccommunication.mccommands.BlockCommand;
import net.quaritor.surf.mccommunication.mccommands.ClearCacheCommand;
import net.quaritor.surf.mccommunication.mccommands.LoadConfigurationsCommand;
import net.quaritor.surf.mccommunication.mccommands.McCommand;
import net.quaritor.surf.mccommunication.mccommands.UnblockCommand;
import net.quaritor.surf.models.AppSettings;
import net.quaritor.surf.modules.LogoutModule;
import net.quaritor.surf.network.ApiServiceFactory;
import net.quaritor.surf.network.ResponseHandler;
import net.quaritor.surf.proxy.BackgroundProxyStatusUpdater;
import net.quaritor.surf.proxy.TcpListenServer;
import net.quaritor.surf.utils.AppHelper;
import net.quaritor.surf.utils.DefaultSettingsApplier;

public class AppModule extends AbstractModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    /**
     * Keys are the exact strings CommandManager looks up, so their lowercase spelling matters, and
     * each command is a singleton within the injector. The CommandMap annotation keeps this map
     * apart from any other Map<String, McCommand> binding, and Guice rejects two bindings with the
     * same key when the injector is built.
     */
    private void bindMcCommands() {
        final MapBinder<String, McCommand> mapBinder = MapBinder.newMapBinder(binder(), String.class, McCommand.class, CommandMap.class);
        mapBinder.addBinding("loadconfigurations").to(LoadConfigurationsCommand.class).in(Singleton.class);
        mapBinder.addBinding("unblock").to(UnblockCommand.class).in(Singleton.class);
        mapBinder.addBinding("block").to(BlockCommand.class).in(Singleton.class);
        mapBinder.addBinding("clearcache").to(ClearCacheCommand.class).in(Singleton.class);
    }

    /**
     * No scope is declared, so Guice calls this method on each injection and any sharing depends
     * on getOrCreate. The DispatcherProvider parameter resolves to the singleton HttpConfigImpl
     * bound in configure.
     */
    @Provides
    TcpListenServer provideTcpListenServer(DispatcherProvider dispatcherProvider) {
        return TcpListenServer.Companion.getOrCreate(dispatcherProvider);
    }

    @Override
    protected void configure() {
        // Bound as an instance, so every injection receives the exact Context passed to this
        // module.
        bind(Context.class).toInstance(context);
        // In Guice's default stage these singletons are created lazily, on first injection rather
        // than when the injector is built.
        bind(TabsStorage.class).in(Singleton.class);
        bind(ContentDownloadDao.class).in(Singleton.class);
        bind(DownloadManager.class).in(Singleton.class);
        bind(DownloadManager2.class).in(Singleton.class);
        bind(CategoriesDao.class).in(Singleton.class);
        bind(AppSettings.class).in(Singleton.class);
        bind(NotificationHelper.class).in(Singleton.class);
        bind(SessionTimeoutController.class).in(Singleton.class);
        bind(AppInitializer.class).in(Singleton.class);
        bind(SessionTimeoutHandler.class).in(Singleton.class);
        bind(LogoutModule.class).in(Singleton.class);
        bind(LoadConfigurationCountdownTimer.class).in(Singleton.class);
        bind(SessionTimeoutHolder.class).in(Singleton.class);
        bind(TaskManager.class).in(Singleton.class);
        bind(AutoRefreshController.class).in(Singleton.class);
        bind(ValtaLorManager.class).in(Singleton.class);
        bind(ToastHelper.class).in(Singleton.class);
        bind(AnalyticsManager.class).in(Singleton.class);
        bind(SynchronousEventSender.class).in(Singleton.class);
        // The singleton scope belongs to the DispatcherProvider key; injecting HttpConfigImpl by
        // its own type goes through a separate binding, unless that class declares a scope itself.
        bind(DispatcherProvider.class).to(HttpConfigImpl.class).in(Singleton.class);
        bind(FeatureToggleManager.class).in(Singleton.class);
        bind(ResponseHandler.class).in(Singleton.class);
        bind(ApiServiceFactory.class).in(Singleton.class);
        // StateListener injections receive the one AccessTokenManager instance held under this
        // key.
        bind(StateListener.class).to(AccessTokenManager.class).in(Singleton.class);
        bind(BackgroundProxyStatusUpdater.class).in(Singleton.class);
        bind(EncryptionUtil.class).in(Singleton.class);
        bind(DownloadHelper.class).in(Singleton.class);
        bind(AppHelper.class).in(Singleton.class);
        bind(DefaultSettingsApplier.class).in(Singleton.class);
        bind(SslEngineFactory.class).in(Singleton.class);
        // bindMcCommands relies on binder(), which is only valid while configure runs.
        bindMcCommands();
    }
}
