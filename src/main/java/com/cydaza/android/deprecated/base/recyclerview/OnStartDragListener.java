/*
 * One callback carrying the holder to drag and the position it starts from.
 */
package com.cydaza.android.deprecated.base.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder, int fromPosition);
}
