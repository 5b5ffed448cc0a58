/*
 * Shows number-format option strings, putting a tick drawable beside the entry at selPosition and
 * colouring text by a fixed precedence. Entries whose index is a key in mapRedTextIndex are drawn
 * red. Otherwise the selected entry uses the theme colour when showSelectedItemTextHighlighted is
 * set, and all others are black. Each setter changes state and then redraws the whole list.
 */
package com.beldarix.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.R;

import java.util.ArrayList;
import java.util.Map;

public class ExcelNumberFormatBaseAdapter
  extends RecyclerView.Adapter<ExcelNumberFormatBaseAdapter.NumberFormatBaseViewHolder> {

  private Context mContext;
  private ArrayList<String> dataList;
  private Map<Integer, String> mapRedTextIndex;
  /**
   * Starts at 0 unless changed; -1 means no entry is ticked.
   */
  private int selPosition;
  private boolean showSelectedItemTextHighlighted;

  public ExcelNumberFormatBaseAdapter(Context context, ArrayList<String> dataList) {
    this.mContext = context;
    this.dataList = dataList;
    this.showSelectedItemTextHighlighted = true;
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  public int getSelPosition() {
    return selPosition;
  }

  public void resetSelection() {
    // This is the only way to clear the tick, since setSelPosition ignores negative values.
    this.selPosition = -1;
    notifyDataSetChanged();
  }

  public void setDataList(ArrayList<String> dataList) {
    this.dataList = dataList;
    // Replacing the data moves the tick back to the first entry.
    this.selPosition = 0;
    notifyDataSetChanged();
  }

  public void setMapRedTextIndex(Map<Integer, String> mapRedTextIndex) {
    this.mapRedTextIndex = mapRedTextIndex;
    notifyDataSetChanged();
  }

  public void setSelPosition(int selPosition) {
    if (selPosition > -1) {
      this.selPosition = selPosition;
      notifyDataSetChanged();
    }
  }

  @Override
  public void onBindViewHolder(NumberFormatBaseViewHolder holder, int position) {

    TextView itemTV = holder.itemTV;
    itemTV.setText(dataList.get(position));
    if (position == selPosition) {
      Drawable checkMark = ContextCompat.getDrawable(mContext, R.drawable.swx_tick);
      itemTV.setCompoundDrawablesWithIntrinsicBounds(null, null, checkMark, null);
    } else {
      // Clears a tick left on a recycled row; null drawables need no bounds.
      itemTV.setCompoundDrawables(null, null, null, null);
    }

    // Only the keys of the map are consulted; its String values play no part in the colouring.
    if (mapRedTextIndex != null && mapRedTextIndex.containsKey(position)) {
      itemTV.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_font_color_red));
    } else if (showSelectedItemTextHighlighted && position == selPosition) {
      itemTV.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_theme_color_bg));
    } else {
      itemTV.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_font_color_black));
    }
  }

  @Override
  public NumberFormatBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext)
      .inflate(R.layout.swrx_number_format_general_list_item, parent, false);
    return new NumberFormatBaseViewHolder(view);
  }

  public class NumberFormatBaseViewHolder extends RecyclerView.ViewHolder {
    TextView itemTV;

    NumberFormatBaseViewHolder(View view) {
      super(view);
      itemTV = view.findViewById(R.id.item_tv);
    }
  }

  /**
   * Lets the caller turn off the theme-colour text for the selected entry; the two-argument
   * constructor turns it on.
   */
  public ExcelNumberFormatBaseAdapter(Context context, ArrayList<String> dataList,
                                      boolean showSelectedItemTextHighlighted) {
    this.mContext = context;
    this.dataList = dataList;
    this.showSelectedItemTextHighlighted = showSelectedItemTextHighlighted;
  }
}
