/*
 * Turns ItemTouchHelper gestures into calls on the wrapped adapter, asking that adapter for each
 * holder which gestures apply.
 */
package com.cydaza.android.deprecated.base.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical drag moves an item and a sideways swipe dismisses it, each only where the adapter
 * enables it for that holder.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A zero flag turns that gesture off for this holder.
        int dragFlags = mAdapter.isItemDragEnabled(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        // START and END follow the layout direction, so right-to-left layouts swipe the same way.
        int swipeFlags = mAdapter.isItemSwipeEnabled(viewHolder) ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place; the adapter must move the item
        // itself.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // This runs after the swipe completes, and the adapter must remove the item at that
        // position.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
