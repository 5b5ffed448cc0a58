/*
 * Lets the user long-press and drag worksheet names left or right to reorder them.
 * onSelectedChanged tells the adapter when a drag starts and ends, and onMove moves items live
 * while recording positions. clearView then reports one net move on release and resets the
 * recorded positions. Swiping is disabled.
 */
package com.beldarix.javacontrols;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.beldarix.adapters.WorksheetNamesAdapter;

public class WorksheetItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final WorksheetNamesAdapter worksheetNamesAdapter;
    /**
     * A value of -1 means no drag is in progress. dragFrom is set only by the first onMove of a
     * drag, and dragTo is set by every onMove.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public WorksheetItemTouchHelperCallback(WorksheetNamesAdapter worksheetNamesAdapter) {
        this.worksheetNamesAdapter = worksheetNamesAdapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reports a net move only when the drag changed position. Dragging 2 to 3 to 4 gives
        // onMoveEnd(2, 4), while dragging away and back to 2 reports nothing. Resetting both
        // fields to -1 prepares for the next drag.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo)
            worksheetNamesAdapter.onMoveEnd(dragFrom, dragTo);
        dragTo = -1;
        dragFrom = -1;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refuses a move between different view types, so the item stays put and no position is
        // recorded.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Keeps the position from the first step only, so the starting point survives the adapter
        // shifting the dragged item on each later step.
        if (dragFrom == -1) {
            dragFrom = source.getAdapterPosition();
        }
        dragTo = target.getAdapterPosition();
        worksheetNamesAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        return;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Allows left and right as drag directions and zero swipe directions, so ItemTouchHelper
        // never swipes and onSwiped has nothing to handle.
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // ItemTouchHelper passes null when the selected item is released. A null therefore ends
        // the drag, and a non-null holder starts a drag with that item.
        if (viewHolder == null) {
            worksheetNamesAdapter.onDragEnd();
        } else {
            worksheetNamesAdapter.onDragStart(viewHolder);
        }
    }
}
