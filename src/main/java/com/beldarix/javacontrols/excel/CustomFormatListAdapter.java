/*
 * Adapter for the list of saved custom number formats. Each row shows a format string and draws it
 * in the theme color when it matches the cell's current format, ignoring case. Tapping the row or
 * its edit icon hands that row's format to the owning controller's callback, as formatSelected or
 * editFormula. It also shows top and bottom margins and dividers depending on the row's position
 * and on whether the device is a tablet.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;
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

import java.util.List;

/**
 * Adapter to handle the list of Custom Format currently added in Excel
 * such that user can choose or edit any format
 */
public class CustomFormatListAdapter extends RecyclerView.Adapter<CustomFormatListAdapter.CustomFormatViewHolder> {
    private List<String> customFormatList;
    /**
     * Never null, because the constructor and setCurrentFormat store "" in place of null, so the
     * comparison in onBindViewHolder always has a string to work on.
     */
    private String currentFormat;
    private final Context mContext;
    private final LayoutInflater layoutInflater;
    private final CustomFormatUIController.CustomFormatListItemCallback customFormatListItemCallback;

    /**
     * Constructor
     *
     * @param context
     * @param customFormatList : This list contains the formats which we will show in popup
     * @param customFormatListItemCallback
     */
    public CustomFormatListAdapter(Context context, List<String> customFormatList, CustomFormatUIController.CustomFormatListItemCallback customFormatListItemCallback) {
        // The list is held by reference and not copied; updateList swaps in a new list.
        this.customFormatList = customFormatList;
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.customFormatListItemCallback = customFormatListItemCallback;
        currentFormat = "";
    }

    /**
     * Returns number of items
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return customFormatList.size();
    }

    /**
     * Set the current format so as to highlight it in popup
     *
     * @param currentFormat
     */
    public void setCurrentFormat(String currentFormat) {
        // A null current format is stored as "", so no row is highlighted unless a saved format is
        // itself empty.
        if ( null == currentFormat ) {
            this.currentFormat = "";
        } else {
            this.currentFormat = currentFormat;
        }
    }

    /**
     * Replaces the list and redraws every row. The caller then has to set the current format again
     * if the highlight should change.
     */
    public void updateList(List<String> customFormatList) {
        this.customFormatList = customFormatList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final CustomFormatViewHolder holder, final int position) {
        holder.formatTitle.setText(customFormatList.get(position));
        // Both click handlers read customFormatList at the position bound here, so after the list
        // changes the rows must be rebound (updateList does this) or a tap could hand over another
        // format.
        holder.editFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customFormatListItemCallback.editFormula(customFormatList.get(position));
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customFormatListItemCallback.formatSelected(customFormatList.get(position));
            }
        });

        // Matching ignores case, so for example a current format "0.00e+00" highlights a saved
        // "0.00E+00".
        if (currentFormat.equalsIgnoreCase(customFormatList.get(position))) {
            holder.formatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_theme_color_bg));
        } else {
            holder.formatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.swrx_font_color_black));
        }
        View topMargin = holder.rowLayout.findViewById(R.id.viewTopMargin);
        View bottomMargin = holder.rowLayout.findViewById(R.id.viewBottomMargin);
        // The first row gets a top margin and the last row a bottom margin, so a list with one row
        // shows both.
        if (position == 0) {
            topMargin.setVisibility(View.VISIBLE);
        } else {
            topMargin.setVisibility(View.GONE);
        }
        if (position == getItemCount() - 1) {
            bottomMargin.setVisibility(View.VISIBLE);
        } else {
            bottomMargin.setVisibility(View.GONE);
        }

        // The top divider shows only on the first row and only on devices that are not tablets.
        if(position == 0){
            holder.topDivider.setVisibility(View.VISIBLE);
            if(SecureWrxUtils.isTablet(mContext)){
                holder.topDivider.setVisibility(View.GONE);
            }
        } else {
            holder.topDivider.setVisibility(View.GONE);
        }
        if(position == customFormatList.size() && SecureWrxUtils.isTablet(mContext)){
            holder.bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public CustomFormatViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View myView = layoutInflater.inflate(R.layout.swrx_custom_format_item_layout, viewGroup, false);
        return new CustomFormatViewHolder(myView);
    }

    /**
     * View holder containing layout views
     */
    class CustomFormatViewHolder extends RecyclerView.ViewHolder {

        final TextView formatTitle;
        final ImageView editFormat;
        final RelativeLayout rowLayout;

        final View topDivider;
        final View bottomDivider;

        CustomFormatViewHolder(View itemView) {
            super(itemView);
            formatTitle = (TextView) itemView.findViewById(R.id.formatTitle);
            editFormat = (ImageView) itemView.findViewById(R.id.iv_edit_format);
            rowLayout = (RelativeLayout) itemView.findViewById(R.id.rowLayout);
            topDivider = itemView.findViewById(R.id.topDivider);
            bottomDivider = itemView.findViewById(R.id.bottomDivider);
        }
    }
}
