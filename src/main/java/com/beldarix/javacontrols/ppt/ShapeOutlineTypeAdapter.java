/*
 * Shows a list of shape outline styles as RecyclerView rows, each painting a tiled pattern
 * drawable with a tick on the selected row. The row count comes from the size of outlineTypes, but
 * the integers in the list are never read: the pattern is picked by row position alone. The
 * typeTabletPopup flag, fixed at construction, picks one of two row layouts. It also decides
 * whether rows get a divider (popup) or first/middle/last border and margin styling. Callers move
 * the tick with setItemCLicked and must then refresh the rows themselves.
 */
package com.beldarix.javacontrols.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.R;

import java.util.ArrayList;

public class ShapeOutlineTypeAdapter extends RecyclerView.Adapter<ShapeOutlineTypeAdapter.OutlineTypeViewHolder> {

    private Context context;
    private ArrayList<Integer> outlineTypes;
    /**
     * Starts at 0, so the first row shows the tick until setItemCLicked is called.
     */
    private int selectedPos = 0;
    private boolean typeTabletPopup;

    public ShapeOutlineTypeAdapter(Context context, ArrayList<Integer> outlineTypes, boolean typeTabletPopup) {
        this.context = context;
        this.typeTabletPopup = typeTabletPopup;
        this.outlineTypes = outlineTypes;
    }

    @Override
    public int getItemCount() {
        return outlineTypes.size();
    }

    /**
     * The margin and main container views are looked up only in the non-popup layout and stay null
     * in popup mode; onBindViewHolder touches them only in its non-popup branches.
     */
    protected class OutlineTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOutlineType;
        ImageView ivTick;
        ImageView ivDivider;
        View viewTopMargin;
        View viewBottomMargin;
        ViewGroup viewOutlineMain;

        public OutlineTypeViewHolder(View view) {
            super(view);
            ivOutlineType = view.findViewById(R.id.ivOutlineType);
            ivTick = view.findViewById(R.id.ivTick);
            ivDivider = view.findViewById(R.id.ivDivider);
            if (!typeTabletPopup) {
                viewTopMargin = view.findViewById(R.id.viewTopMargin);
                viewBottomMargin = view.findViewById(R.id.viewBottomMargin);
                viewOutlineMain = view.findViewById(R.id.viewOutlineMain);
            }
        }
    }

    /**
     * Stores the position only and calls no notify method, so the tick moves only after the caller
     * refreshes the affected rows.
     */
    public void setItemCLicked(int pos) {
        selectedPos = pos;
    }

    @Override
    public void onBindViewHolder(ShapeOutlineTypeAdapter.OutlineTypeViewHolder holder, int position) {
        // The drawable is chosen from the adapter position, not from the value stored in
        // outlineTypes at that position.
        drawOutline(context, holder.ivOutlineType, getOutlineImgByPosition(position));
        if (position == selectedPos) {
            holder.ivTick.setVisibility(View.VISIBLE);
        } else {
            holder.ivTick.setVisibility(View.GONE);
        }
        // In popup mode the last row hides its divider so the list does not end with a separator.
        // Otherwise the first row gets the full border and top margin, and the rest get the other
        // border drawable. With a single item, position 0 is both first and last; the first-item
        // branch wins, so no bottom margin is shown.
        if (typeTabletPopup) {
            if (position == outlineTypes.size() - 1) {
                holder.ivDivider.setVisibility(View.GONE);
            } else {
                holder.ivDivider.setVisibility(View.VISIBLE);
            }
        } else if (position == 0) {
            /*First item*/
            holder.viewOutlineMain.setBackgroundResource(R.drawable.swrx_rect_boarder_gray);
            setViewVisibility(holder.viewTopMargin, View.VISIBLE);
            setViewVisibility(holder.viewBottomMargin, View.GONE);
        } else if (position == outlineTypes.size() - 1) {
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
    public OutlineTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (typeTabletPopup) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_shape_outline_type_item_tablet_popup, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.swrx_shape_outline_type_item, parent, false);
        }
        return new ShapeOutlineTypeAdapter.OutlineTypeViewHolder(view);
    }

    /**
     * Decodes a new bitmap on every bind and tiles it with REPEAT on both axes, so a small pattern
     * fills the whole view. The drawable is set as the background, so the FIT_CENTER scale type
     * affects only an image drawable, not this pattern.
     */
    private void drawOutline(Context context, ImageView ivOutline, int resId) {
        Bitmap bg = BitmapFactory.decodeResource(context.getResources(), resId);
        BitmapDrawable bublic = new BitmapDrawable(context.getResources(), bg);
        bublic.setDither(true);//set the dither to true
        bublic.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);//set the bitmap tile mode
        ivOutline.setBackground(bublic);
        ivOutline.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * Positions 0 to 10 each map to their own drawable; any other position falls back to the same
     * image as position 0, e.g. position 11 shows outline_none.
     */
    private int getOutlineImgByPosition(int position) {
        switch (position) {
            case 0:
                return R.drawable.outline_none;
            case 1:
                return R.drawable.outline_1;
            case 2:
                return R.drawable.outline_2;
            case 3:
                return R.drawable.outline_3;
            case 4:
                return R.drawable.outline_4;
            case 5:
                return R.drawable.outline_5;
            case 6:
                return R.drawable.outline_6;
            case 7:
                return R.drawable.outline_7;
            case 8:
                return R.drawable.outline_8;
            case 9:
                return R.drawable.outline_9;
            case 10:
                return R.drawable.outline_10;
            default:
                return R.drawable.outline_none;
        }
    }

    /**
     * Tolerates a null view, which happens when the inflated layout has no view with the looked-up
     * id.
     */
    private void setViewVisibility(View v, int visibility) {
        if (v != null)
            v.setVisibility(visibility);
    }
}
