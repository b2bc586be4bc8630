/*
 * The hooks SimpleItemTouchHelperCallback calls: per-holder switches for drag and swipe, plus
 * moves and dismissals by adapter position.
 */
package com.cydaza.android.deprecated.base.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    boolean isItemDragEnabled(RecyclerView.ViewHolder holder);

    boolean isItemSwipeEnabled(RecyclerView.ViewHolder holder);
}
