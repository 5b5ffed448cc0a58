/*
 * A GestureDetector decides what a touch is. Taps are reported from onInterceptTouchEvent when the
 * detector accepts an event, and long presses come from the detector's own callback. The listener
 * never claims the touch stream, so scrolling and child views keep working.
 */
package com.beldarix.adapters.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns taps and long presses on a RecyclerView's items into {@link RecycleViewTouchListener}
 * calls with the item's adapter position (-1 when the item has none).
 */
public class RecyclerTouchListner implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    private final RecycleViewTouchListener clickListener;

    public RecyclerTouchListner(Context context, final RecyclerView recyclerView, final RecycleViewTouchListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent report the tap's up event,
                // which is the only signal onInterceptTouchEvent uses to fire onClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && clickListener != null) {
                    clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of short-circuiting, the detector is fed only events that land over a child
        // while a listener is set.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves the RecyclerView in charge, so it does not route the rest of the
        // gesture to onTouchEvent here.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
