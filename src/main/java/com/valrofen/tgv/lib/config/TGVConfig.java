package com.valrofen.tgv.lib.config;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVEnum;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVLog;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

/**
 * A mechanism by which the behaviour and appearance of the core logic can be
 * controlled. Set configuration variables using the key names in
 * TGVConfigKeyString with one of the set method overloads as
 * appropriate.
 */
public final class TGVConfig {
    private static final String debugTag = "TGVConfig";

    private static TGVInstanceManager<TGVConfig> instanceManager = new TGVInstanceManager<TGVConfig>();

    /**
     * Gets the instance of this object, for use with the underlying native
     * TGV controller. Will create a config if one does not exist.
     *
     * @return A reference to an instance of the TGVConfig.
     */
    public static synchronized TGVConfig getInstance() throws TGVRuntimeException {
        // Lazy creation under the class lock: concurrent first calls share one instance, and only
        // the first runs the native initConfig.
        TGVConfig instance = instanceManager.getInstance();

        if (instance == null) {
            instance = new TGVConfig();
            instanceManager.putInstance(instance);
        }

        return instance;
    }

    /**
     * TGVConfig events listeners
     */
    private Set<TGVConfigEventListener> configListeners;

    /**
     * Private so that instances come only from getInstance, which registers them with the instance
     * manager.
     */
    private TGVConfig() {
        // Config specific initialisation calls
        initConfig();
        // The listener set is assigned only after initConfig returns, so nothing may touch it
        // while initConfig is running.
        configListeners = new CopyOnWriteArraySet<TGVConfigEventListener>();
    }

    /**
     * Notifies all listeners of an TGVConfig event
     *
     * @param event The type of event to notify for
     */
    private void notifyAppEvent(String event) {
        // For each listener, fire event to them
        for (TGVConfigEventListener configListener : configListeners) {
            TGVConfigEventListener listener = configListener;
            // A RuntimeException from one listener is swallowed so the remaining listeners still
            // receive the event, in the order they were added.
            try {
                notifyAppEvent(event, listener);
            } catch (RuntimeException e) {
                // Do nothing
            }
        }
    }

    /**
     * Removes the stored config instance.
     */
    private static synchronized void removeInstance() {
        instanceManager.removeInstance();
    }

    /**
     * Register a listener to receive TGVConfig specific events.
     *
     * @param list An object implementing a TGVConfigEventListener
     * @return true (as per the general contract of the Collection.add method).
     */
    public boolean addConfigEventListener(TGVConfigEventListener list) {
        // Backed by a copy-on-write set: adding a listener already present returns false, and it is still
        // notified only once.
        return configListeners.add(list);
    }

    /**
     * Notifies the registered listeners that the configuration is ready.
     */
    void fireConfigReadyEvent() {
        // With no listeners registered, dispatch is skipped entirely.
        if (configListeners.isEmpty()) {
            return;
        }
        notifyAppEvent("onConfigReady");
    }

    /**
     * Unregister a listener from TGVConfig specific events.
     *
     * @param listener The listener to remove
     * @return true if the listener was registered.
     */
    public boolean removeConfigEventListener(TGVConfigEventListener listener) {
        return configListeners.remove(listener);
    }

    private native void initConfig();

    /**
     * Set an int argument against a configuration option key. You should make
     * use of the TGVConfigKeyString enum to ensure valid keys.
     *
     * @param key   The key to tell us what the option is
     * @param value The value of this configuration option
     * @return COMMAND_QUEUED if the value was accepted, else COMMAND_FAILED.
     */
    public TGVCommandResult setInt(TGVConfigString key, int value) {
        // Only a native result of exactly 1 counts as accepted; 0, negatives and any other value
        // map to COMMAND_FAILED. The key is sent as key.toString().
        int result = nativeSetInt(key.toString(), value);

        if (result == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        }

        return TGVCommandResult.COMMAND_FAILED;
    }

    /**
     * Set a String argument against a configuration option key. You should make
     * use of the TGVConfigKeyString enum to ensure valid keys.
     *
     * @param key   The key to tell us what the option is
     * @param value The value of this configuration option
     * @return COMMAND_QUEUED if the value was accepted, else COMMAND_FAILED.
     */
    public TGVCommandResult setString(TGVConfigString key, String value) {
        int result = nativeSetString(key.toString(), value);

        if (result == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Set an enumerated value argument against a configuration option key. You
     * should make use of the TGVConfigKeyString enum to ensure valid keys.
     *
     * @param key   The key to tell us what the option is
     * @param value The value of this configuration option
     * @return COMMAND_QUEUED if the value was accepted, else COMMAND_FAILED.
     */
    public TGVCommandResult setInt(TGVConfigString key, TGVEnum value) {
        // The enum is sent as its toInt() value; a null value throws NullPointerException before
        // the native call.
        int result = nativeSetInt(key.toString(), value.toInt());

        if (result == 1) {
            return TGVCommandResult.COMMAND_QUEUED;
        } else {
            return TGVCommandResult.COMMAND_FAILED;
        }
    }

    /**
     * Native method calling the underlying native configuration
     * logic.
     *
     * @param key   The key to tell us what the option is
     * @param value The value of this configuration option
     * @return 1 if the value was accepted
     */
    protected native final int nativeSetInt(String key, int value);

    /**
     * Native method calling the underlying native configuration
     * logic.
     *
     * @param key   The key to tell us what the option is
     * @param value The value of this configuration option
     * @return 1 if the value was accepted
     */
    protected native final int nativeSetString(String key, String value);

    /**
     * Delivers an event to a single listener.
     *
     * @param event    The type of event
     * @param listener The TGVConfigEventListener to call back
     */
    private void notifyAppEvent(String event, TGVConfigEventListener listener) {
        // This is a reference comparison. It matches because the caller passes the same interned
        // literal; an equal string built at runtime would fall through to the error log.
        if (event == "onConfigReady") {
            listener.onConfigReady();
        } else {
            TGVLog.e(debugTag, "Unknown event has been raised");
        }
    }

    public int rgbaFromComponents(int r, int g, int b, int a) {
        // Packs as 0xRRGGBBAA, each component masked to its low 8 bits, so 256 becomes 0. Example:
        // r=255, g=128, b=0, a=255 gives 0xFF8000FF, a negative int.
        return ((r & 0xff) << 24) | ((g & 0xff) << 16) | ((b & 0xff) << 8) | (a & 0xff);
    }

}
