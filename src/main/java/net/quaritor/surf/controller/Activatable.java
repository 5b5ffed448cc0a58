package net.quaritor.surf.controller;

/**
 * Activation callback interface.
 */
public interface Activatable {
    /**
     * Activates.
     */
    void activate();

    /**
     * Deactivates.
     */
    void deactivate();
}
