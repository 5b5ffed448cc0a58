/*
 * Holds private constants: proxy host, port and keep-alive property names, Android framework class
 * and field names, a listener name, a method name, and the IPv4 loopback address. The class
 * declares no methods, so nothing outside it can read these values.
 */
package net.quaritor.surf.utils;

import org.jetbrains.annotations.NotNull;

public final class ProxyConstants {

    @NotNull
    private static final String httpProxyHost = "http.proxyHost";
    @NotNull
    private static final String httpsProxyHost = "https.proxyHost";
    @NotNull
    private static final String httpProxyPort = "http.proxyPort";
    @NotNull
    private static final String httpsProxyPort = "https.proxyPort";
    @NotNull
    private static final String httpKeepAlive = "http.keepAlive";
    @NotNull
    private static final String applicationClassName = "android.app.Application";

    @NotNull
    private static final String loadedApkClassName = "android.app.LoadedApk";
    @NotNull
    private static final String loadedApkField = "mLoadedApk";
    @NotNull
    private static final String receiversField = "mReceivers";
    @NotNull
    private static final String proxyChangeListenerName = "ProxyChangeListener";
    @NotNull
    private static final String onReceiveMethod = "onReceive";
    @NotNull
    private static final String localProxyHost = "127.0.0.1";

}
