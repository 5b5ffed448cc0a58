/*
 * A single callback that receives the string id of the clicked overflow menu item.
 */
package net.quaritor.surf.ui.listeners;

public interface OnMenuOverflowItemClickListener {

    void onMenuOverFlowItemClick(String id);

}
