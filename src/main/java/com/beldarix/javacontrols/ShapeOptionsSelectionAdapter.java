/*
 * Adapter over a caller-owned list that is kept by reference, so changes to that list show once
 * the adapter is told the data changed.
 */
package com.beldarix.javacontrols;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid adapter showing each shape's icon.
 */
public class ShapeOptionsSelectionAdapter extends BaseAdapter {
    private final ArrayList<ShapeInfo> dataList;

    public ShapeOptionsSelectionAdapter(ArrayList<ShapeInfo> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the item moves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; otherwise a plain ImageView with
        // default layout is created.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        imageView.setImageResource(dataList.get(position).getShapeResourceId());
        return imageView;
    }
}
