/*
 * Listener told which action string a dialog click produced.
 */
package net.quaritor.surf.urlfiltering;

public interface DialogClickListener {
    void dialogClicked(String action);
}
