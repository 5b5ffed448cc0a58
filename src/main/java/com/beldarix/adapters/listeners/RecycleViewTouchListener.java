/*
 * Callback for a tap or long press on a list item, with its view and position.
 */
package com.beldarix.adapters.listeners;

import android.view.View;

public interface RecycleViewTouchListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);

}
