/*
 * getItemOffsets reserves a one-pixel gap after each item, and onDraw paints the colour into that
 * gap, so the line never overlaps an item.
 */
package com.cydaza.android.deprecated.base.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A one-pixel line in the given colour after each item: below it for a vertical list, inset by
 * the margins, or to its right for a horizontal one.
 */
public class RecyclerViewDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final ColorDrawable mDivider;
    private final int mOrientation;
    private final int mLeftMargin;
    private final int mRightMargin;

    public RecyclerViewDividerItemDecoration(Context context, int orientation, int colorResId, int leftMargin, int rightMargin) {
        // The colour is resolved once here, and the same drawable is reused for every line.
        mDivider = new ColorDrawable(ContextCompat.getColor(context, colorResId));
        mOrientation = orientation;
        mLeftMargin = leftMargin;
        mRightMargin = rightMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation other than DividerItemDecoration.VERTICAL is treated as horizontal.
        if (mOrientation == DividerItemDecoration.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children that are currently laid out get a line, one each, including the last
        // child.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == DividerItemDecoration.VERTICAL) {
                // The line spans the list's inner width minus the pixel margins and covers exactly
                // the one pixel below the child that getItemOffsets reserved.
                mDivider.setBounds(parent.getPaddingLeft() + mLeftMargin, child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight() - mRightMargin, child.getBottom() + 1);
            } else {
                // A full-height line in the one pixel to the right of the child; the margins do
                // not apply here.
                mDivider.setBounds(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
