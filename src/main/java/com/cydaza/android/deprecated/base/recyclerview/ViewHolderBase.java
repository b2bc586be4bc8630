package com.cydaza.android.deprecated.base.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;

/**
 * Clicks on the row, or on any child view that a subclass wires to this holder, reach the
 * adapter's onItemClicked with the clicked view, so listeners can tell buttons apart by id.
 */
public class ViewHolderBase extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private RecyclerViewAdapterBase mAdapter;

    /**
     * The three hooks below run in this constructor, before a subclass's own fields are set.
     */
    public ViewHolderBase(RecyclerViewAdapterBase adapter, View itemView) {
        super(itemView);
        mAdapter = adapter;
        if (isItemClickable()) {
            itemView.setOnClickListener(this);
        }
        if (isItemLongClickable()) {
            itemView.setOnLongClickListener(this);
        }
        if (useDefaultBackground()) {
            itemView.setBackgroundResource(R.drawable.bg_list_item);
        }
    }

    protected boolean isItemClickable() {
        return true;
    }

    protected boolean isItemLongClickable() {
        return true;
    }

    protected boolean useDefaultBackground() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onItemClicked(v, getAdapterPosition(), false);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onItemClicked(v, getAdapterPosition(), true);
        }
        return true;
    }
}
