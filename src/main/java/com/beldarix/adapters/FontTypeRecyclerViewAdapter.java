/*
 * Lists font type names in bordered rows, marking the row at selectedPos with the theme text
 * colour and a visible selection image. Each bind first resets the recycled row to its unselected
 * look, then sets a 45dp row height and margins, then applies the selection mark. On tablets rows
 * have no margins. On phones the list gets an 18dp inset on its sides, above the first row and
 * below the last. The last row gets its own stroked background.
 */
package com.beldarix.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.R;
import com.beldarix.javacontrols.SecureWrxUtils;

import java.util.ArrayList;

public class FontTypeRecyclerViewAdapter extends RecyclerView.Adapter<FontTypeRecyclerViewAdapter.FontTypeViewHolder> {
    private ArrayList<String> fontTypeList;
    private Context context;
    /**
     * Index of the marked row; 0 marks the first row until setItemCLicked is called.
     */
    private int selectedPos = 0;
    /**
     * Margin size in dp used around the phone layout of the list.
     */
    public static final int DP_REQUIRED = 18;

    public FontTypeRecyclerViewAdapter(ArrayList<String> fontTypeData, Context cx) {
        this.fontTypeList = fontTypeData;
        this.context = cx;
    }

    @Override
    public FontTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.swrx_font_type_item, viewGroup, false);
        return new FontTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FontTypeViewHolder fontTypeViewHolder, int position) {

        // Without this reset a row recycled from the selected position would keep its tick and
        // colour, because the selection step below only ever turns them on.
        resetHolder(fontTypeViewHolder, position);
        RelativeLayout.LayoutParams params;
        if (SecureWrxUtils.isTablet(context)) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.dp_45)));
            // In the tablet layout only the last row differs, by its background; all margins are
            // zero.
            if (position == getItemCount() - 1) {
                addBorderToLastItem(fontTypeViewHolder);
            }
            params.setMargins(0, 0, 0, 0);
        } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (context.getResources().getDimension(R.dimen.dp_45)));
            // With a single item, position 0 takes this branch, so that row gets the top inset
            // only and no last-row border.
            if (position == 0) {
                params.setMargins(convertDPToPixelValue(DP_REQUIRED), convertDPToPixelValue(DP_REQUIRED), convertDPToPixelValue(DP_REQUIRED), 0);
            } else if (position == getItemCount() - 1) {
                params.setMargins(convertDPToPixelValue(DP_REQUIRED), 0, convertDPToPixelValue(DP_REQUIRED), convertDPToPixelValue(DP_REQUIRED));
                addBorderToLastItem(fontTypeViewHolder);
            } else {
                params.setMargins(convertDPToPixelValue(DP_REQUIRED), 0, convertDPToPixelValue(DP_REQUIRED), 0);
            }
        }
        fontTypeViewHolder.relativeLayoutContainer.setLayoutParams(params);

        fontTypeViewHolder.typeText.setText(fontTypeList.get(position));

        // Only the selected case is applied here; resetHolder has already set the unselected look.
        if (position == selectedPos) {
            fontTypeViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.swrx_theme_color_bg));
            fontTypeViewHolder.imageViewSelection.setVisibility(View.VISIBLE);
        }
    }


    private void resetHolder(FontTypeViewHolder fontTypeViewHolder, int position) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(convertDPToPixelValue(DP_REQUIRED), 0, convertDPToPixelValue(DP_REQUIRED), 0);
        fontTypeViewHolder.relativeLayoutContainer.setLayoutParams(layoutParams);
        fontTypeViewHolder.relativeLayoutContainer.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.swrx_recycler_view_border_unselected));
        fontTypeViewHolder.typeText.setTextColor(context.getResources().getColor(R.color.swrx_font_color_black));
        fontTypeViewHolder.relativeLayoutContainer.setSelected(false);
        fontTypeViewHolder.imageViewSelection.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return fontTypeList.size();
    }

    /**
     * The density is cast to int before multiplying, so a density of 2.75 gives 2 and 18 dp
     * becomes 36 px rather than 49. A density below 1 gives 0.
     */
    private int convertDPToPixelValue(int dpValue) {
        float screenDensity = context.getResources().getDisplayMetrics().density;
        return dpValue * (int) (screenDensity);
    }
    /**
     * Only records the index; nothing is redrawn here, so the change shows when rows are next
     * bound.
     */
    public void setItemCLicked(int position){
        selectedPos = position;
    }

    public class FontTypeViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        RelativeLayout relativeLayoutContainer;
        ImageView imageViewSelection;

        public FontTypeViewHolder(View fontTypeView) {
            super(fontTypeView);
            typeText = fontTypeView.findViewById(R.id.font_type_item);
            imageViewSelection = fontTypeView.findViewById(R.id.font_type_selection);
            relativeLayoutContainer = fontTypeView.findViewById(R.id.rl_font_type_container);
        }
    }

    /**
     * Replaces the background set in resetHolder with a cardview_light_background fill and a
     * swrx_properties_ui_color_3 stroke convertDPToPixelValue(1) pixels wide.
     */
    private void addBorderToLastItem(FontTypeViewHolder fontTypeViewHolder) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(context.getResources().getColor(R.color.cardview_light_background));
        gradientDrawable.setStroke(convertDPToPixelValue(1), context.getResources().getColor(R.color.swrx_properties_ui_color_3));
        fontTypeViewHolder.relativeLayoutContainer.setBackground(gradientDrawable);
    }

}
