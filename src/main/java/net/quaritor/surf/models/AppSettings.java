/*
 * Holds the current session, its config and the network policy, plus locked, enabled and loaded
 * flags and two lazily created string-keyed maps. hasConfig reports a usable state only when the
 * session, the config and the config's browser config are all set.
 */
package net.quaritor.surf.models;

import android.util.Log;

import device.DeviceInfo;

import java.util.HashMap;

public class AppSettings {

    private DeviceInfo session;
    private SessionState config;
    private NetworkType policy;
    private boolean locked;
    private boolean enabled;
    private boolean loaded;

    /**
     * Resets only session and config, so hasConfig becomes false. Policy, the three flags and both
     * maps keep their values, and the log line is written at error level.
     */
    public void clear() {
        Log.e("Clear Setting Called","YES");
        this.session = null;
        this.config = null;
    }
    private HashMap<String, String> stringMap;

    /**
     * Creates the map on the first call, so this never returns null and later calls return the
     * same instance.
     */
    public HashMap<String, String> getStringMap() {
        if(this.stringMap == null){
            this.stringMap = new HashMap<>();
        }
        return stringMap;
    }

    public HashMap<String, EncodedCredentials> getSettingMap() {
        if(settingMap == null){
            settingMap = new HashMap<>();
        }
        return settingMap;
    }

    /**
     * Public, so callers may assign it directly, including null. getSettingMap then creates a
     * fresh empty map on its next call.
     */
    public HashMap<String, EncodedCredentials> settingMap;

    public SessionState getConfig() {
        return config;
    }

    public NetworkType getPolicy() {
        return policy;
    }


    public DeviceInfo getSession() {
        return session;
    }


    public boolean hasConfig() {
        return session != null && config != null && config.getBrowserConfig() != null;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConfig(SessionState config) {
        this.config = config;
    }

    public void setPolicy(NetworkType policy) {
        this.policy = policy;
    }

    public void setSession(DeviceInfo session) {
        this.session = session;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
