/*
 * Row holder that looks up a single title view and exposes it as a public field for the adapter to
 * fill. Long-click handling is switched off in ViewHolderBase.
 */
package com.cydaza.android.deprecated.base.recyclerview.viewholder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cydaza.android.R;
import com.cydaza.android.deprecated.base.adapter.RecyclerViewAdapterBase;
import com.cydaza.android.deprecated.base.recyclerview.ViewHolderBase;

public class TitleViewHolder extends ViewHolderBase {

    public AppCompatTextView titleView;

    public TitleViewHolder(RecyclerViewAdapterBase adapter, View itemView) {
        super(adapter, itemView);
        titleView = itemView.findViewById(R.id.titleView);
    }

    @Override
    protected boolean isItemLongClickable() {
        return false;
    }
}
