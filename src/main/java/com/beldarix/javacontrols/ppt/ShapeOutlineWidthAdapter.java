/*
 * Shows a list of outline widths in points as RecyclerView rows. Each row shows a formatted label
 * and a black bar whose height in dp follows the width, with a tick on the selected row. The label
 * and the bar both come from the Double at the row's position; the bar height is capped, the label
 * is not. The typeTabletPopup flag picks the row layout and the divider or border styling, as in
 * the outline-type list. setItemCLicked only records the selection, so callers must refresh rows
 * to move the tick.
 */
package com.beldarix.javacontrols.ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.R;
import com.beldarix.javacontrols.SecureWrxUtils;

import java.util.List;

public class ShapeOutlineWidthAdapter extends RecyclerView.Adapter<ShapeOutlineWidthAdapter.OutlineWidthViewHolder> {

    private Context context;
    private List<Double> outlineWidthItems;
    private int selectedPos = 0;
    private boolean typeTabletPopup;

    public ShapeOutlineWidthAdapter(Context context, List<Double> outlineWidthItems, boolean typeTabletPopup) {
        this.context = context;
        this.typeTabletPopup = typeTabletPopup;
        this.outlineWidthItems = outlineWidthItems;
    }

    /**
     * Picks the label precision by testing the width in EMU against whole points and tenths of a
     * point (1270 EMU). Example: 3.0 gives 38100 EMU, a whole multiple, so "3 pt". For 1.5, 19050
     * is a multiple of 1270, so "1.5 pt". For 0.25, 3175 leaves 635, so "0.25 pt". The under-1
     * whole-point branch is reached only by 0 or negatives and prints Double's text form, e.g.
     * "0.0 pt". String.format uses the default locale, so the decimal separator can be a comma.
     */
    private String getThicknessValue(double outlineWidthValue) {
        // Width in EMU (12700 EMU per point)
        double emuValue = outlineWidthValue * 12700.0D;
        final double emuPerPoint = 12700.0D;
        String str;
        if (emuValue % emuPerPoint == .0D) {
            if (outlineWidthValue < 1.0D) {
                str = outlineWidthValue + " pt";
            } else {
                str = (int) outlineWidthValue + " pt";
            }
        } else {
            str = emuValue % 1270.0D == .0D ? String.format("%.1f pt", outlineWidthValue) : String.format("%.2f pt", outlineWidthValue);
        }
        return str;
    }

    @Override
    public int getItemCount() {
        return outlineWidthItems.size();
    }

    protected class OutlineWidthViewHolder extends RecyclerView.ViewHolder {
        ImageView ivTick;
        ImageView ivDivider;
        TextView tvOutlineWidthSize;
        ImageView ivOutlineWidth;
        View viewTopMargin;
        View viewBottomMargin;
        ViewGroup viewOutlineMain;

        public OutlineWidthViewHolder(View view) {
            super(view);
            ivTick = view.findViewById(R.id.ivTick);
            ivDivider = view.findViewById(R.id.ivDivider);
            tvOutlineWidthSize = view.findViewById(R.id.tvOutlineWidthSize);
            ivOutlineWidth = view.findViewById(R.id.ivOutlineWidth);
            if (!typeTabletPopup) {
                viewTopMargin = view.findViewById(R.id.viewTopMargin);
                viewBottomMargin = view.findViewById(R.id.viewBottomMargin);
                viewOutlineMain = view.findViewById(R.id.viewOutlineMain);
            }
        }
    }

    /**
     * Records the selection without notifying, so the caller must refresh the rows for the tick to
     * move.
     */
    public void setItemCLicked(int pos) {
        selectedPos = pos;
    }

    @Override
    public void onBindViewHolder(ShapeOutlineWidthAdapter.OutlineWidthViewHolder holder, int position) {
        // The label is built from the uncapped width before the cap on the next lines.
        double width = outlineWidthItems.get(position);
        holder.tvOutlineWidthSize.setText(getThicknessValue(width));
        // Caps the drawn bar only, e.g. a 30 pt width is labelled "30 pt" but drawn as if 24.
        width = width >= 24.0 ? 24.0 : width;
        holder.ivOutlineWidth.setBackgroundColor(ContextCompat.getColor(context, R.color.swrx_font_color_black));
        // The int cast truncates: 0.25 gives 1 dp, 2.25 gives 3 dp, and the capped 24 gives 25 dp.
        int heightVal = (int) (width + 1.0);//1Dp is added for line to clearly visible
        // Changes the holder's existing layout params object in place; the new height applies when
        // the view is next laid out.
        ViewGroup.LayoutParams layParam = holder.ivOutlineWidth.getLayoutParams();
        layParam.height = SecureWrxUtils.convertDPToPixelValue(context, heightVal);
        if (position == selectedPos) {
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.ivTick.setVisibility(View.GONE);
        }
        // Popup rows drop the divider on the last item. Other rows get first, last or middle
        // border and margin styling; a one-item list takes the first-item branch.
        if (typeTabletPopup) {
            if (position == outlineWidthItems.size() - 1) {
                holder.ivDivider.setVisibility(View.GONE);
            } else {
                holder.ivDivider.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            /*First item*/
            holder.viewOutlineMain.setBackgroundResource(R.drawable.swrx_rect_boarder_gray);
            setViewVisibility(holder.viewTopMargin, View.VISIBLE);
            setViewVisibility(holder.viewBottomMargin, View.GONE);
        } else if (position == outlineWidthItems.size() - 1) {
            /*Last item*/
            holder.viewOutlineMain.setBackgroundResource(R.drawable.swrx_rect_boarder_gray_lbr_sides);
            setViewVisibility(holder.viewTopMargin, View.GONE);
            setViewVisibility(holder.viewBottomMargin, View.VISIBLE);
        } else {
            /*Middle items*/
            holder.viewOutlineMain.setBackgroundResource(R.drawable.swrx_rect_boarder_gray_lbr_sides);
            setViewVisibility(holder.viewTopMargin, View.GONE);
            setViewVisibility(holder.viewBottomMargin, View.GONE);
        }
    }

    @Override
    public OutlineWidthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (typeTabletPopup) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_shape_outline_width_item_tablet_popup, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_shape_outline_width_item, parent, false);
        }
        return new ShapeOutlineWidthAdapter.OutlineWidthViewHolder(view);
    }

    /**
     * Skips views that the inflated layout did not contain.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v != null)
            v.setVisibility(visibility);
    }
}
