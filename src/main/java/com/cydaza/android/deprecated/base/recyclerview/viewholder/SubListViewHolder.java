/*
 * Holds a list row made of a title, a "more" button and a nested RecyclerView. The constructor
 * finds the three views, sets the title and routes button taps to onMoreClick. It then calls the
 * overridable setLayoutManager and setDivider, creates the inner adapter through onCreateAdapter
 * and attaches it. setSubList replaces the inner adapter's contents. The row itself reports
 * neither click nor long-click handling to ViewHolderBase.
 */
package com.cydaza.android.deprecated.base.recyclerview.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.RecyclerViewDividerItemDecoration;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;

import java.util.ArrayList;

public abstract class SubListViewHolder<T> extends ViewHolderBase {

    TextView mTitleView;
    Button mBtnMore;
    protected RecyclerView mRecyclerView;
    protected RecyclerViewAdapterBase mAdapter;

    @Override
    protected boolean useDefaultBackground() {
        return false;
    }

    @Override
    protected boolean isItemClickable() {
        return false;
    }

    @Override
    protected boolean isItemLongClickable() {
        return false;
    }

    /**
     * The title is fixed here. Later title changes would have to go through mTitleView.
     */
    public SubListViewHolder(RecyclerViewAdapterBase adapter, View itemView, String title) {
        super(adapter, itemView);
        mRecyclerView = itemView.findViewById(R.id.rvList);
        mTitleView = itemView.findViewById(R.id.titleView);
        mBtnMore = itemView.findViewById(R.id.btnMore);
        mTitleView.setText(title);
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });

        // Both hooks are called from this constructor, so an override runs before the subclass's
        // field initializers and constructor body, and before mAdapter is assigned.
        setLayoutManager();
        setDivider();

        // With nested scrolling off, the inner list does not join the scrolling of an enclosing
        // scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter is created only after the layout manager and decorations are in place, and
        // it is kept in mAdapter so setSubList can refill it.
        mAdapter = onCreateAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);

        // isMoreButtonVisible is checked only here. GONE removes the button from layout, rather
        // than leaving an empty space.
        mBtnMore.setVisibility(isMoreButtonVisible() ? View.VISIBLE : View.GONE);
    }

    protected void setLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
    }

    /**
     * Add divider to list
     */
    protected void setDivider() {
        mRecyclerView.addItemDecoration(
                new RecyclerViewDividerItemDecoration(mRecyclerView.getContext(), LinearLayoutManager.VERTICAL, R.color.list_row_divide, 0, 0));
    }

    /**
     * Clearing first means the inner list ends up holding exactly the given items, not the old
     * ones plus the new ones.
     */
    public void setSubList(ArrayList<T> subList) {
        mAdapter.clear();
        mAdapter.addAll(subList, true);
        mAdapter.notifyDataSetChanged();
    }

    protected boolean isMoreButtonVisible() {
        return true;
    }

    protected abstract RecyclerViewAdapterBase onCreateAdapter();

    protected abstract void onMoreClick();
}
