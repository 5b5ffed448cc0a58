/*
 * Backs a list of drawable colour swatches and marks the swatch at currentSelection with a green
 * border and the selected state. getView first calls getConvertView, which inflates the row layout
 * or reuses a recycled row and leaves its ColorViewHolder in the shared holder field. getView then
 * fills that holder, so the two calls must stay in that order. setSelection moves the mark and
 * asks the list to redraw.
 */
package com.beldarix.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beldarix.R;

import java.util.ArrayList;

public class ColorSelectionAdapter extends BaseAdapter {
  ArrayList<Drawable> dataList;
  int currentSelection;
  /**
   * Set as a side effect of each getConvertView call and read right after it in getView, so it
   * points at the holder of the row being bound, not at any fixed row.
   */
  ColorViewHolder holder;

  public ColorSelectionAdapter(ArrayList<Drawable> textStyle, int currentSelection) {
    this.dataList = textStyle;
    this.currentSelection = currentSelection;
  }

  View getConvertView(View convertView, ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.swrx_font_color_item, parent, false);
      holder = new ColorViewHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (ColorViewHolder) convertView.getTag();
    }

    return convertView;
  }

  @Override
  public int getCount() {
    return dataList.size();
  }

  public int getCurrentSelection() {
    return currentSelection;
  }

  @Override
  public Object getItem(int position) {
    return dataList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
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
      holder.fontColorIV.setSelected(false);
    }
    return convertView;
  }

  /**
   * Any index is accepted; one outside 0..count-1 leaves every swatch unmarked after the redraw.
   */
  public void setSelection(int currentSelection) {
    this.currentSelection = currentSelection;
    notifyDataSetChanged();
  }

  class ColorViewHolder {
        ImageView fontColorIV;
        RelativeLayout fontColorSelector;

    ColorViewHolder(View textStyleItemView) {
      fontColorIV = (ImageView) textStyleItemView.findViewById(R.id.iv_font_color_item);
      fontColorSelector = (RelativeLayout) textStyleItemView.findViewById(R.id.rl_font_color_container);
    }
  }
}
