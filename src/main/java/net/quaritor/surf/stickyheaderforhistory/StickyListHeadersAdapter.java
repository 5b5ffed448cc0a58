/*
 * Extends ListAdapter so that each item position also supplies a header view and a header id.
 */
package net.quaritor.surf.stickyheaderforhistory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
