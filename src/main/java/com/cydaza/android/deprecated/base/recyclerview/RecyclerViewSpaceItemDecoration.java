/*
 * Splits the space so that every column gets nearly the same total padding and any two neighbours
 * together leave exactly the space between them.
 */
package com.cydaza.android.deprecated.base.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing between grid cells; includeEdge also puts the space around the outer edges. A
 * plain list counts as one column.
 */
public class RecyclerViewSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;
    private final boolean mIncludeEdge;

    public RecyclerViewSpaceItemDecoration(int space, boolean includeEdge) {
        mSpace = space;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Each item is taken to fill one cell, so its column is its position modulo the span
        // count.
        int column = position % spanCount;

        if (mIncludeEdge) {
            // e.g. space 10 and 3 columns: the lefts are 10, 7, 4 and the rights are 3, 6, 10, so
            // each inner gap is 3+7 or 6+4 = 10.
            outRect.left = mSpace - column * mSpace / spanCount;
            outRect.right = (column + 1) * mSpace / spanCount;
            // Only the first row gets top space, while every row gets bottom space.
            if (position < spanCount) {
                outRect.top = mSpace;
            }
            outRect.bottom = mSpace;
        } else {
            // e.g. space 10 and 3 columns: the lefts are 0, 3, 6 and the rights are 7, 4, 0, so
            // the outer edges stay flush.
            outRect.left = column * mSpace / spanCount;
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            if (position >= spanCount) {
                outRect.top = mSpace;
            }
        }
    }
}
