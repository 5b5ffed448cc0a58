/*
 * Shows worksheet names as a row of tabs, backed by the caller's list of WorkSheet objects, which
 * this adapter reorders in place during drags. Taps on a tab, taps on its delete button and
 * finished moves go to the WorksheetTabListener. The selected index decides which tab is drawn
 * selected and, when editing is allowed, which tab shows its delete button. During a drag,
 * onDragStart highlights the held tab, onItemMove reorders the list step by step, onMoveEnd
 * reports the move and onDragEnd clears the highlight.
 */
package com.beldarix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.R;
import com.beldarix.javacontrols.WorkSheet;
import com.beldarix.javacontrols.excel.WorksheetTabBarController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorksheetNamesAdapter extends RecyclerView.Adapter<WorksheetNamesAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final WorksheetTabBarController.WorksheetTabListener worksheetTabListener;
    private final List<WorkSheet> workSheets;
    /**
     * Index of the tab drawn as selected; starts at 0 and changes only through setCurrentPosition.
     */
    private int selectedPosition;
    /**
     * Every holder created in onCreateViewHolder, kept so deactivateAllViews can reach tabs
     * without knowing their positions.
     */
    private final List<ViewHolder> viewHolders;
    private final Context context;
    private final boolean isEditable;

    public WorksheetNamesAdapter(Context context, List<WorkSheet> workSheets, WorksheetTabBarController.WorksheetTabListener worksheetTabListener,boolean isEditable) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.workSheets = workSheets;
        this.worksheetTabListener = worksheetTabListener;
        selectedPosition = 0;
        viewHolders = new ArrayList<>();
        this.isEditable = isEditable;
    }

    @Override
    public WorksheetNamesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.swrx_excelsheet_tab_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holderNew, int position) {
        final WorkSheet workSheet = workSheets.get(position);
        holderNew.txtViewSheetName.setText(workSheet.getName());
        if (!isEditable) {
            holderNew.btnDelete.setVisibility(View.GONE);
        } else {
            // The delete button shows only on the selected tab and only when there is more than
            // one sheet, so the last sheet cannot be deleted here; with 3 sheets and
            // selectedPosition 1, only row 1 shows it.
            if (workSheets.size() > 1 && position == selectedPosition) {
                holderNew.btnDelete.setVisibility(View.VISIBLE);
            } else {
                holderNew.btnDelete.setVisibility(View.GONE);
            }
            // The listener captures the sheet bound at this moment, so a recycled holder reports
            // the sheet it was last bound to.
            holderNew.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    worksheetTabListener.deleteSheet(workSheet);
                }
            });
        }

        holderNew.sheetTabRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                worksheetTabListener.switchToSheet(workSheet);
            }
        });
        // Both branches are needed because a recycled holder may still carry the selected state of
        // an earlier row.
        if (position == selectedPosition) {
            holderNew.sheetTabRootLayout.setSelected(true);
        } else {
            holderNew.sheetTabRootLayout.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return workSheets.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtViewSheetName;
        ImageButton btnDelete;
        private final LinearLayout sheetTabRootLayout;

        ViewHolder(View itemView) {
            super(itemView);
            sheetTabRootLayout = itemView.findViewById(R.id.sheetTabRootLayout);
            txtViewSheetName = itemView.findViewById(R.id.txtViewSheetName);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }

    public void setCurrentPosition(int currentPos) {
        selectedPosition = currentPos;
    }

    /**
     * Marks the dragged tab by activating its root layout and recolouring its text; the holder
     * must belong to this adapter or the cast fails.
     */
    public void onDragStart(RecyclerView.ViewHolder ViewHolder) {
        ViewHolder holder = (ViewHolder) ViewHolder;
        holder.sheetTabRootLayout.setActivated(true);
        holder.txtViewSheetName.setTextColor(ContextCompat.getColor(context, R.color.swrx_theme_color_bg));
    }
    public void onDragEnd() {
        deactivateAllViews();
    }

    private void deactivateAllViews() {
        for (ViewHolder holder: viewHolders) {
            if (holder.sheetTabRootLayout.isActivated()) {
                holder.sheetTabRootLayout.setActivated(false);
                holder.txtViewSheetName.setTextColor(ContextCompat.getColor(context, R.color.swrx_properties_ui_color_2));
            }
        }
    }

    /**
     * Reports the overall move to the listener once, after onItemMove has already reordered the
     * local list.
     */
    public void onMoveEnd(int fromPosition, int toPosition) {
        worksheetTabListener.moveSheet(fromPosition, toPosition);
    }

    /**
     * Moves a sheet by swapping neighbours; from 1 to 3 swaps 1 and 2, then 2 and 3, so the sheet
     * ends at 3 and the former 2 and 3 end at 1 and 2.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(workSheets, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(workSheets, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }
}
