/*
 * A single callback that a listener receives when typing starts.
 */
package net.quaritor.surf.ui.listeners;

public interface LoginInputListener {

    void onStartTyping();

}
