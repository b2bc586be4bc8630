/*
 * Shows a sub-list row as a grid instead of a vertical list. The base constructor calls
 * setLayoutManager, which here installs a GridLayoutManager with 3 columns in landscape and 2 in
 * portrait. setDivider is left empty, so no row divider is added. A spacing decoration is added
 * once super returns.
 */
package com.cydaza.android.deprecated.base.recyclerview.viewholder;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.decoration.BaseSpaceItemDecoration;
import com.cydaza.android.foundation.util.UIUtil;

import java.util.ArrayList;

public abstract class GridLayoutSubListViewHolder<T> extends SubListViewHolder<T> {

    public GridLayoutSubListViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
        super(adapter, itemView, title);
        mRecyclerView.addItemDecoration(new BaseSpaceItemDecoration());
    }

    public void setSubList(ArrayList<T> subList) {
        super.setSubList(subList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setDivider() {

    }

    @Override
    protected void setLayoutManager() {
        // This runs from the base constructor before this class's constructor body does, so it may
        // use only the inherited mRecyclerView.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), getGridSpanCnt()));
    }

    @Override
    protected boolean useDefaultBackground() {
        return false;
    }

    private int getGridSpanCnt() {
        // The column count is read only when the constructor sets the layout manager, so after a
        // rotation only holders built later get the new count.
        return UIUtil.isScreenLandscape() ? 3 : 2;
    }
}
