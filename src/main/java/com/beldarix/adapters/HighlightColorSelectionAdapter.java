/*
 * Shows the same swatch list as ColorSelectionAdapter, with one difference in getView: the last
 * swatch's image is always put in the selected state, whether or not it is the chosen one.
 */
package com.beldarix.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.beldarix.R;

import java.util.ArrayList;

public class HighlightColorSelectionAdapter extends ColorSelectionAdapter {

  public HighlightColorSelectionAdapter(ArrayList<Drawable> highlightTextColor, int currentSelection) {
    super(highlightTextColor, currentSelection);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    convertView = getConvertView(convertView, parent);
    holder.fontColorIV.setImageDrawable(dataList.get(position));

    if (position == currentSelection) {
      holder.fontColorSelector.setBackgroundResource(R.drawable.swrx_rect_border_green);
      holder.fontColorIV.setSelected(true);
    } else {
      holder.fontColorSelector.setBackgroundResource(R.drawable.swrx_rect_border_transparent);
      // Only the image state is set here; the border stays transparent, so the last swatch shows
      // no green frame unless it is the current selection.
      if (position == (dataList.size() - 1)) {
        holder.fontColorIV.setSelected(true);
      } else {
        holder.fontColorIV.setSelected(false);
      }
    }

    return convertView;
  }
}
