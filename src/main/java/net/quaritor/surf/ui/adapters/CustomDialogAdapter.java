/*
 * Binds each string to the dialog_text_item TextView inside the given item layout, so that layout
 * must contain a TextView with that id.
 */
package net.quaritor.surf.ui.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import net.quaritor.surf.R;

import java.util.List;

/**
 * Lists the long-press dialog options, one per item layout.
 */
public class CustomDialogAdapter extends ArrayAdapter<String> {

    public CustomDialogAdapter(Context context, int layout, List<String> items) {
        super(context, layout, R.id.dialog_text_item, items);
    }
}
