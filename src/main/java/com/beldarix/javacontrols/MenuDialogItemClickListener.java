/*
 * Callback for a clicked menu row; MenuUiController implements it and passes the ListView
 * position.
 */
package com.beldarix.javacontrols;

public interface MenuDialogItemClickListener {
    void onItemClick(final int position);
}
