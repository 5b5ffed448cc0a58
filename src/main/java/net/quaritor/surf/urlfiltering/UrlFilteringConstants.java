/*
 * Holds private, non-null-annotated string constants: HTTP header names and values for a JSON
 * request, JSON request keys for device and installation identity, a retain-period key and a
 * cleanup task name.
 */
package net.quaritor.surf.urlfiltering;

import org.jetbrains.annotations.NotNull;

public final class UrlFilteringConstants {

    @NotNull
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    @NotNull
    private static final String HEADER_CONNECTION = "Connection";
    @NotNull
    private static final String HEADER_EXPECT = "Expect";
    /**
     * With "Expect: 100-continue", HTTP lets a client wait for the server's interim reply before
     * sending the request body.
     */
    @NotNull
    private static final String VALUE_CONTINUE = "100-continue";
    @NotNull
    private static final String CONTENT_TYPE_JSON = "application/json; charset=utf-8";
    @NotNull
    private static final String KEY_RETAIN_PERIOD = "retainPeriod";
    @NotNull
    private static final String TASK_CLEANUP_NAME = "UrlFilteringCleanupTask";
    @NotNull
    private static final String KEY_REGISTRATION_CODE = "RegistrationCode";
    @NotNull
    private static final String KEY_AGENT_VERSION = "AgentVersion";
    @NotNull
    private static final String KEY_INSTALLATION_ID = "InstallationId";
    @NotNull
    private static final String KEY_DEVICE_ID = "DeviceId";
}
